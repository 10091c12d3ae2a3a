/*
 * Lists the device's image buckets from AlbumHelper in a three-column grid, with a confirm label
 * showing how many pictures Bimp.drr holds. Back clears that shared list and closes the screen.
 * Confirm closes it only when something is picked. When a child screen returns RESULT_OK, its data
 * is passed up and this screen finishes too.
 */
package com.tallavia.work.module.gallery;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AlbumSetAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.utils.Bimp;

import java.util.List;

public class AlbumSetActivity extends BaseFragmentActivity {

	@ViewInject(R.id.albumset_gridview)
	private GridView gridView;

	@ViewInject(R.id.txt_back)
	private TextView backBtn;

	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.txt_right)
	private TextView searchTextView;

	private List<ImageBucket> imageBuckets;

	private AlbumSetAdapter albumSetAdapter;

	private int limit;

	@Override
	protected int getCotentView() {
		return R.layout.activity_albumset;
	}

	@Override
	protected void initView() {
		super.initView();
		// The adapter takes imageBuckets and limit, which initData fills, so it sees those values
		// only if initData has already run.
		albumSetAdapter = new AlbumSetAdapter(this, imageBuckets, limit);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(5);
		gridView.setColumnWidth((int) ((dm.widthPixels - 5 * 4) / 3));
		gridView.setAdapter(albumSetAdapter);
		backBtn.setText("");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This clears the shared Bimp.drr and drops every pick; no result is set before
				// finishing.
				Bimp.drr.clear();
				finish();
			}
		});
		searchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Bimp.drr.isEmpty()) {
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
		searchTextView.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText("相册列表");
		// init must run before getImagesBucketList is called on the same helper.
		AlbumHelper.getHelper().init(this);
		imageBuckets = AlbumHelper.getHelper().getImagesBucketList(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The label is refreshed here so that picks changed while another screen was on top show
		// when this screen returns.
		if (!Bimp.drr.isEmpty()) {
			searchTextView.setText("确定(" + Bimp.drr.size() + ")");
		} else {
			searchTextView.setText("确定");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is forwarded, and it closes this screen as well. Any other result leaves
		// the bucket list open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
