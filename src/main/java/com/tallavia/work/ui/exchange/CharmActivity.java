/*
 * Hosts three ranking pages in a ViewPager and keeps three tab labels in step with the page on
 * screen. Tapping a tab moves the pager, and a page change, whether from a tap or a swipe, reaches
 * setPosition through onPageSelected. setPosition marks exactly one tab as selected. The back
 * label closes the screen, and resume and pause are reported to the analytics agent.
 */
package com.tallavia.work.ui.exchange;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AppFragmentPagerAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜：女神榜、男神榜、土豪榜三页，点击页签或左右滑动切换。
 */
public class CharmActivity extends BaseFragmentActivity {

	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.tab1)
	private TextView tv_tab1;
	@ViewInject(R.id.tab2)
	private TextView tv_tab2;
	@ViewInject(R.id.tab3)
	private TextView tv_tab3;

	/**
	 * Its order decides which tab maps to which page; the indexes in onClick and setPosition
	 * depend on it.
	 */
	private List<Fragment> fragmentList;

	@Override
	protected int getCotentView() {
		return R.layout.activity_charm;
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("排行榜");

		// 页序与页签顺序一致：0 女神榜，1 男神榜，2 土豪榜
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new GirlRankFragment());
		fragmentList.add(new ManRankFragment());
		fragmentList.add(new GoldRankFragment());
		viewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPosition(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page 0 is shown at start without any page change, so the first tab is marked here by
		// hand.
		setPosition(0);
	}

	@OnClick({ R.id.txt_back, R.id.tab1, R.id.tab2, R.id.tab3 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.tab1:
			// Selecting the page that is already shown changes nothing, so the tab marks stay as
			// they are.
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab3:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * All three tabs are set each time so the one selected before is cleared; a position outside 0
	 * to 2 would leave none selected.
	 */
	private void setPosition(int position) {
		tv_tab1.setSelected(position == 0);
		tv_tab2.setSelected(position == 1);
		tv_tab3.setSelected(position == 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent sees each visible period of
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
