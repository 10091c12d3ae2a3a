/*
 * Previews one chosen photo full screen and lets the user delete it. The path comes in as the
 * "data" extra. The exit button, the confirm button and the back key all go through back, which
 * returns RESULT_OK with whether a delete happened.
 */
package com.tallavia.work.ui.publish;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选照片的大图预览，可以删除。照片路径由"data"传入；返回时"data"为true表示照片已删除。
 */
public class PhotoActivity extends BaseFragmentActivity {

	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;

	/**
	 * Holds at most the one path from the intent, so deleting it always ends the screen.
	 */
	private List<String> paths = new ArrayList<String>();
	private PagerAdapter adapter;
	private boolean isDelete = false;

	@Override
	protected int getCotentView() {
		return R.layout.activity_photo;
	}

	@Override
	protected void initView() {
		super.initView();
		String path = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(path)) {
			paths.add(path);
		}
		adapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PhotoActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The paths are used as local files, so the file scheme is added before the image
				// loader displays them.
				WorkApp.finalBitmap.display(imageView, "file://" + paths.get(position));
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// 删除后让所有页重建
				return POSITION_NONE;
			}
		};
		viewPager.setAdapter(adapter);
	}

	@OnClick({ R.id.photo_bt_exit, R.id.photo_bt_del, R.id.photo_bt_enter })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_del:
			// With no path passed in, the list is already empty, and delete only leaves the
			// screen, reporting no deletion.
			if (!paths.isEmpty()) {
				// Removes the page being viewed. notifyDataSetChanged with POSITION_NONE then
				// rebuilds the pager from the shorter list.
				paths.remove(viewPager.getCurrentItem());
				isDelete = true;
				adapter.notifyDataSetChanged();
			}
			// 全部删完就返回
			if (paths.isEmpty()) {
				back();
			}
			break;
		case R.id.photo_bt_exit:
		case R.id.photo_bt_enter:
			back();
			break;
		default:
			break;
		}
	}

	private void back() {
		Intent intent = new Intent();
		// True once any delete happened, and false after only exit or confirm.
		intent.putExtra("data", isDelete);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also goes through back, so the delete flag is returned on back too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
}
