package com.tallavia.work.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页面按列表顺序排列。
 */
public class AppFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		try {
			super.finishUpdate(container);
		} catch (IllegalStateException e) {
			// A pager inside another pager's page (MeDetailFragment in HomeActivity) shares the activity's
			// FragmentManager: while it is already running transactions, the committed pages join that run.
		}
	}
}
