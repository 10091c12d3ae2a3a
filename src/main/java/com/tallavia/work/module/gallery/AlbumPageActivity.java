/*
 * Shows the pictures of one image bucket in a three-column grid for picking. initData reads limit
 * and the bucket from the starting Intent and builds an AlbumPageAdapter over the shared static
 * Bimp.drr list. Each adapter callback rewrites the confirm label with that list's size. Confirm
 * finishes with RESULT_OK only when Bimp.drr is non-empty, while back finishes with
 * RESULT_CANCELED and the starting intent. The picks stay in Bimp.drr on both paths.
 */
package com.tallavia.work.module.gallery;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AlbumPageAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.utils.Bimp;

public class AlbumPageActivity extends BaseFragmentActivity {

	@ViewInject(R.id.albumset_gridview)
	private GridView gridView;

	@ViewInject(R.id.txt_back)
	private TextView backBtn;

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.txt_right)
	private TextView selectTextView;

	private ImageBucket bucket;

	private AlbumPageAdapter albumPageAdapter;

	private int limit;

	@Override
	protected int getCotentView() {
		return R.layout.activity_albumset;
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();
		// A missing extra gives Integer.MAX_VALUE, meaning no cap; the value goes to the adapter.
		limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
		bucket = (ImageBucket) getIntent().getSerializableExtra("imageBucket");
		selectTextView.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		// The caller must pass an imageBucket extra. Without it, bucket is null and reading
		// bucketName throws NullPointerException.
		title.setText(bucket.bucketName);
		albumPageAdapter = new AlbumPageAdapter(limit, bucket.imageList, this, Bimp.drr, new AlbumPageAdapter.SelectListener() {
			@Override
			public void toDo() {
				selectTextView.setText("确定(" + Bimp.drr.size() + ")");
			}
		});
		selectTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Bimp.drr.isEmpty()) {
					// The result carries no data, so the caller reads the picks from Bimp.drr.
					setResult(Activity.RESULT_OK, null);
					finish();
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED, getIntent());
				finish();
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(5);
		// Column width is the screen width minus four 5 px gaps, divided by 3. For example, (1080
		// - 20) / 3 = 353 px.
		gridView.setColumnWidth((int) ((dm.widthPixels - 5 * 4) / 3));
		gridView.setAdapter(albumPageAdapter);
	}

}
