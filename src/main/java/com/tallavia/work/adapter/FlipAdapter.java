/*
 * Abstract base for adapters over a mutable list, leaving getView to subclasses. remove takes
 * items off the front and addDataSet appends at the back, and the count includes one position past
 * the data.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public abstract class FlipAdapter<T> extends BaseAdapter {
	public Context mContext;

	/**
	 * Holds the caller's list itself, not a copy, so remove and addDataSet change the caller's
	 * list too; neither notifies the adapter.
	 */
	public List<T> data;

	public FlipAdapter(Context c, List<T> dataSet) {
		mContext = c;
		data = dataSet;
	}

	/**
	 * Returns and drops the first item, or returns null when the list is empty.
	 */
	public Object remove() {
		if (!data.isEmpty()){
			return data.remove(0);
		}
		return null;
	}

	public void addDataSet(List<T> dataSet) {
		data.addAll(dataSet);
	}

	@Override
	public int getCount() {
		// For 4 items this reports 5 positions.
		return data.size()+1;
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * A set of view fields for subclasses' rows; nothing here fills it.
	 */
	public static class Holder {
		public ImageView avatar;
		public RelativeLayout usrInfo;
		public TextView sign;
		public TextView age;
		public TextView login;
		public TextView usrname;
		public ImageView emptyImageView;
		public TextView emptyTextView;
		public View item;
		public View emptyView;
		public TextView emotion;
		public TextView charm;
		public TextView same;
		public ImageView content;
		public FrameLayout loading_fl;
		public View loading1;
		public View loading2;
		public View loading3;
		public ImageView tag2;
		public ImageView tag3;

	}

}
