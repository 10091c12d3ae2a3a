/*
 * Shows a titled pager holding a single CircleFragment page, plus a right-hand label that opens
 * CirclePersonListActivity. The back label finishes the activity, and resume and pause are
 * reported to the analytics agent.
 */
package com.tallavia.work.ui.message;

import android.content.Intent;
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
 * 圈子动态：页面里放 CircleFragment；右上角进圈内成员列表
 */
public class CircleActivity extends BaseFragmentActivity {

	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@ViewInject(R.id.txt_right)
	private TextView txt_right;

	@ViewInject(R.id.vp_exchange)
	private ViewPager viewPager;

	@Override
	protected int getCotentView() {
		return R.layout.activity_circle;
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("圈子动态");
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("成员");
		// With only one fragment in the list, there is no second page to swipe to.
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(new CircleFragment());
		viewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), list));
	}

	@OnClick({ R.id.txt_back, R.id.txt_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_right:
			// Started with no extras, so that screen gets no circle id from here.
			startActivity(new Intent(this, CirclePersonListActivity.class));
			break;
		// Any other view id falls through to here and does nothing.
		default:
			break;
		}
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
