/*
 * Lets the user pick a photo from a device album, or take one with the camera, and then either
 * opens PublishFragment with it or returns it to the caller. initData loads the album list from
 * AlbumHelper and shows the first album in a three-column grid through initAdapter. Tapping the
 * title opens a popup list of albums, and choosing one re-runs initAdapter for that index. The
 * picked bitmap, its path and the camera file Uri are kept in static fields, so PublishFragment
 * reads PhotoSelect.bm directly, and clear() recycles that bitmap.
 */
package com.tallavia.work.ui.publish;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AlbumPageAdapter;
import com.tallavia.work.adapter.PhotosAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.module.gallery.AlbumHelper;
import com.tallavia.work.module.gallery.ImageBucket;
import com.tallavia.work.utils.Bimp;
import com.tallavia.work.utils.MethodUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PhotoSelect extends BaseFragmentActivity {

	private String TAG = PhotoSelect.class.getSimpleName();
	
	@ViewInject(R.id.include_action_bar)
	private View include_action_bar;

	public AlbumPageAdapter albumPageAdapter;
	private List<ImageBucket> imageBuckets;
	private ImageBucket bucket;

	@ViewInject(R.id.albumset_gridview)
	private GridView albumGridView;

	@ViewInject(R.id.txt_back)
	private TextView backBtn;

	@ViewInject(R.id.txt_right)
	private TextView selectTextView;

	@ViewInject(R.id.txt_title)
	public TextView title;
	ListView listView;
	public PopupWindow mPopupWindow;

	private PhotosAdapter listAdapter;

	/**
	 * Static reference to the current instance, set each time initView runs.
	 */
	public static PhotoSelect activity;

	private int limit;

	/**
	 * Camera output target, reset to the same fixed file in initView; onActivityResult reads its
	 * path back after a SHARE_MAKE_PHOTO result.
	 */
	public static Uri imageUri;

	/**
	 * Bitmap of the chosen photo, shared statically with PublishFragment, which shows and uploads
	 * it; set to null in initView and recycled by clear().
	 */
	public static Bitmap bm;

	/**
	 * Request code matched in onActivityResult to recognise a camera result.
	 */
	public static final int SHARE_MAKE_PHOTO = 3001;
	public static final int SHARE_CHOOSE_FILE = 3002;

	public static String path;
	
	/**
	 * Set from the "data" extra: true, the default when the extra is absent, forwards the pick to
	 * PublishFragment; false returns it to the caller through setResult.
	 */
	private boolean isPublish = true;
	
	TopicObject topicObject;

	@Override
	protected int getCotentView() {
		return R.layout.activity_albumset;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void initView() {
		super.initView();

		topicObject = (TopicObject) getIntent().getSerializableExtra(IntentCom.Intent_Top_Code);
		
		isPublish = getIntent().getBooleanExtra("data", true);

		activity = this;

		// Static state outlives a single opening of this screen, so bm and path are reset before
		// each new pick.
		bm = null;

		path = null;

		imageUri = Uri.parse("file:///sdcard/temp.jpg");

		initPopupWindow();

	}

	/**
	 * Picks are tracked per album, so switching albums clears Bimp.drr. position must be a valid
	 * index into imageBuckets.
	 */
	public void initAdapter(int position) {
		Bimp.drr.clear();
		bucket = imageBuckets.get(position);
		// The adapter records picks in the shared Bimp.drr list and caps them at limit; its
		// SelectListener callback relabels the right button, 下一步 in publish mode and 确定 otherwise.
		albumPageAdapter = new AlbumPageAdapter(limit, bucket.imageList, this,
				Bimp.drr, new AlbumPageAdapter.SelectListener() {
					@Override
					public void toDo() {
						if(isPublish){
							selectTextView.setText("下一步");
						}else{
							selectTextView.setText("确定");
						}
					}

				});
		albumGridView.setAdapter(albumPageAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key recycles the shared bitmap before the default handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			clear();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initData() {
		super.initData();

		// Without a "limit" extra, Integer.MAX_VALUE leaves the number of picks effectively
		// uncapped.
		limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);

		AlbumHelper.getHelper().init(this);

		imageBuckets = AlbumHelper.getHelper().getImagesBucketList(false);
		// With no albums, the early return stops initAdapter(0) from indexing an empty list.
		if (imageBuckets.isEmpty()) {
			AlertUtils.showToast(this, "没有找到相册");
			finish();
			return;
		}
		initAdapter(0);
		selectTextView.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);

		title.setVisibility(View.VISIBLE);
		title.setText(bucket.bucketName);
		title.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources()
				.getDrawable(R.drawable.icon_photos_select),null);

		selectTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button does nothing until at least one photo is recorded in Bimp.drr.
				if (!Bimp.drr.isEmpty()) {
					bm = MethodUtil.getimage(path);
					if (isPublish) {
						Intent intent = new Intent(PhotoSelect.this,PublishFragment.class);
						intent.putExtra("path", path);
						if(topicObject !=null)intent.putExtra(IntentCom.Intent_Top_Code, topicObject);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("path", path);
						setResult(RESULT_OK, intent);
						finish();	
					}
				}
			}
		});

		
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels with the incoming intent as the result data, then recycles the shared
				// bitmap.
				setResult(RESULT_CANCELED, getIntent());
				finish();
				clear();
			}
		});
		

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three columns share the screen width minus 20 px of spacing; on a 1080 px wide screen
		// each column is (1080 - 20) / 3 = 353 px.
		int columnWidth = (dm.widthPixels - 20) / 3;
		albumGridView.setHorizontalSpacing(5);
		albumGridView.setVerticalSpacing(5);
		albumGridView.setColumnWidth(columnWidth);
		albumGridView.setAdapter(albumPageAdapter);

	}

	public static void clear() {

		// The checks skip a missing bitmap or one that is already recycled.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful camera result is handled: the shot was written to imageUri, so its
		// path becomes the shared path and is decoded into bm, then sent on the same two routes as
		// the select button.
		if (resultCode == RESULT_OK && requestCode == SHARE_MAKE_PHOTO) {

			try {
				bm = MethodUtil.getimage(imageUri.getPath());

				path = imageUri.getPath();

				if (isPublish) {
					Intent intent = new Intent(PhotoSelect.this,PublishFragment.class);
					intent.putExtra("path", path);
					if(topicObject !=null)intent.putExtra(IntentCom.Intent_Top_Code, topicObject);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("path", path);
					setResult(RESULT_OK, intent);
					finish();	
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick({
		R.id.txt_title })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_title: {
			showPopupWindow(v);
		}
			break;
		default:
			break;
		}
	}

	private void showPopupWindow(View view) {
		// 如果没有显示则显示
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(view);
		}
	}

	private void initPopupWindow() {

		View layout = LayoutInflater.from(this).inflate(
				R.layout.activity_photos_list, null);
		// The popup spans the full width, and its height wraps the album list.
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 必须设定背景才能使点击返回和外部取消窗口
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		listView = (ListView) layout.findViewById(R.id.listView1);

		listAdapter = new PhotosAdapter(this);

		listAdapter.setDataList(imageBuckets);

		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// This relies on the popup list having the same order as imageBuckets, because
				// initAdapter indexes imageBuckets with the same position.
				ImageBucket data = listAdapter.getItem(position);

				title.setText(data.bucketName);

				// Rebuilding the adapter drops earlier picks (see initAdapter) before the popup
				// closes.
				initAdapter(position);
				albumPageAdapter.notifyDataSetChanged();

				mPopupWindow.dismiss();

			}
		});

		

	}

}
