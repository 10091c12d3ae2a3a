/*
 * Generic adapter over a replaceable list. getView inflates the subclass's layout only when no
 * recycled view is passed in. It then creates a holder, injects the holder's annotated views
 * through ViewHelp and tags the row with it. On every call it asks the holder to load the item at
 * that position.
 */
package com.tallavia.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallavia.help.ViewHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有数据列表的适配器：子类给出每项的布局和 holder，holder 的控件自动注入。
 */
public abstract class BaseAdapterInject<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> dataList = new ArrayList<T>();

	public BaseAdapterInject(Context context) {
		this.mContext = context;
	}

	/** 第 position 项的布局 id */
	public abstract int getConvertViewId(int position);

	/** 第 position 项的新 holder */
	public abstract ViewHolderInject<T> getNewHolder(int position);

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		// The caller's list is kept by reference, so later edits to it appear after
		// notifyDataSetChanged.
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// After setDataList(null) the adapter reports zero rows instead of failing.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderInject<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getConvertViewId(position), parent, false);
			holder = getNewHolder(position);
			ViewHelp.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder tagged when they were inflated, so injection runs
			// once per row view rather than once per bind.
			holder = (ViewHolderInject<T>) convertView.getTag();
		}
		holder.loadData(getItem(position), position);
		return convertView;
	}
}
