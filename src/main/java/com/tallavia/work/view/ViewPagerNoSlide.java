/*
 * When pagingEnabled is false, both touch hooks return false, so swipes are neither taken from
 * children nor used to move pages; when it is true they defer to ViewPager.
 */
package com.tallavia.work.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的ViewPager，关闭后只能通过setCurrentItem切换页面
 */
public class ViewPagerNoSlide extends ViewPager {
	private boolean pagingEnabled = true;

	public ViewPagerNoSlide(Context context) {
		super(context);
	}

	public ViewPagerNoSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
