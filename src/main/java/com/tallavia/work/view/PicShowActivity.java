/*
 * Full-screen image viewer. go2PicShowActivity packs the URL list and the start index into an
 * Intent, and initView reads them back to feed a ViewPager whose pages are ImageViews created on
 * demand. Each page loads its image through WorkApp.finalBitmap and closes the activity when
 * tapped. The page counter tv_point is set for the start page and again on every page change.
 */
package com.tallavia.work.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：左右滑动切换，点击图片关闭
 */
public class PicShowActivity extends BaseFragmentActivity {

	@ViewInject(R.id.viewpager_picture)
	private ViewPager viewPager;
	@ViewInject(R.id.tv_point)
	private TextView tv_point;

	private List<String> urls;

	/**
	 * 打开看图页
	 *
	 * @param urls 图片地址（网络地址或"file://"开头的本地路径）
	 * @param position 先显示的那张，超出范围时显示最近的一张
	 */
	public static void go2PicShowActivity(Context context, List<String> urls, int position) {
		Intent intent = new Intent(context, PicShowActivity.class);
		// The Intent extra needs an ArrayList, so the list is copied into one; a null urls
		// argument throws here.
		intent.putStringArrayListExtra(IntentCom.Intent_picShow, new ArrayList<String>(urls));
		intent.putExtra(IntentCom.Intent_picShowPos, position);
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected int getCotentView() {
		return R.layout.activity_pic_show;
	}

	@Override
	protected void initView() {
		super.initView();
		urls = getIntent().getStringArrayListExtra(IntentCom.Intent_picShow);
		// A missing extra becomes an empty list, which gives a pager with no pages and leaves the
		// counter untouched.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra(IntentCom.Intent_picShowPos, 0);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The ImageView is itself the page key handed back to ViewPager, which is why
				// isViewFromObject compares by identity and destroyItem removes the object as a
				// View.
				ImageView imageView = new ImageView(PicShowActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				WorkApp.finalBitmap.display(imageView, urls.get(position));
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
		// Clamps the requested index into range: position 7 with 3 urls becomes 2, and -1 becomes
		// 0. showPoint is called directly because setting the start page need not trigger
		// onPageSelected.
		if (!urls.isEmpty()) {
			position = Math.max(0, Math.min(position, urls.size() - 1));
			viewPager.setCurrentItem(position);
			showPoint(position);
		}
	}

	/**
	 * Shows a 1-based "current/total" counter, e.g. position 1 of 4 urls shows "2/4".
	 */
	private void showPoint(int position) {
		// 只有一张时不显示页码
		if (urls.size() > 1) {
			tv_point.setVisibility(View.VISIBLE);
			tv_point.setText((position + 1) + "/" + urls.size());
		} else {
			tv_point.setVisibility(View.GONE);
		}
	}
}
