/*
 * Adapts a string list to the wheel. Item count and getMaximumLength both return the list size,
 * and a null list behaves as empty.
 */
package com.tallavia.work.view.datepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组滚轮适配器
 */
public  class Base_WheelAdapter implements BaseWheelAdapter {
	List<String> show_list = new ArrayList<String>();
	int show_now;
	public Base_WheelAdapter(List<String> show_list, int show_now) {
		this.show_list = show_list;
		this.show_now = show_now;
	}
	@Override
	public int getItemsCount() {
		return show_list != null ? show_list.size() : 0;
	}
	@Override
	public String getItem(int index) {
		// An index at or past the end, or a null list, yields null rather than an exception.
		return show_list != null && index < show_list.size() ? show_list.get(index) : null;
	}
	@Override
	public int getMaximumLength() {		
		return show_list != null ? show_list.size() : 0;
	}
}
