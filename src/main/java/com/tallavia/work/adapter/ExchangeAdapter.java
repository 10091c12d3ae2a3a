/*
 * Wraps a whole list of ExchangeModel items into a single list row that holds a GridView. getCount
 * reports one row, and getView builds a fresh ExchangeItemAdapter over the collected list, passing
 * it the SendGift callback, and hides the grid when the list is empty. setLists appends to the
 * collected list and setListsClear replaces it, and both notify the adapter so the row rebinds.
 */
package com.tallavia.work.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tallavia.work.R;
import com.tallavia.work.model.ExchangeModel;
import com.tallavia.work.ui.exchange.ExchangeFragment;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdapter extends BaseAdapter {

	private String TAG = ExchangeAdapter.class.getSimpleName();
	/**
	 * Starts empty; setLists appends, so calling it twice with the same 3 items leaves 6.
	 */
	List<ExchangeModel> lists = new ArrayList<ExchangeModel>();// 适配器需要显示的多个bean
	private Activity ctx;
	LayoutInflater inflater = null;// 打气筒 inflater
	private ExchangeFragment.SendGift sendGift;

	public ExchangeAdapter(Activity context,ExchangeFragment.SendGift sendGift) {// Context
																	// 就是Activity
		inflater = LayoutInflater.from(context);
		ctx = context;
		this.sendGift=sendGift;
	}

	public void setLists(List<ExchangeModel> lists) {
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}

	public void setListsClear(List<ExchangeModel> lists) {
		this.lists.clear();
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}
	/**
	 * One row whatever the list size; the items are laid out inside that row's grid.
	 */
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {// 解析layout文件

			// Inflated with no parent, and reused as is when the list view passes a converted view
			// back.
			convertView = inflater.inflate(R.layout.picture_list_item, null);// XML
																				// 解析类
		}

		GridView gridView = (GridView) convertView.findViewById(R.id.gridView);

		if(lists!=null && lists.size()>0){
			// A new item adapter is built over the full list on every getView call.
			ExchangeItemAdapter giftItemAdapter=new ExchangeItemAdapter(inflater.getContext(),sendGift);
			giftItemAdapter.setDataList(lists);
			gridView.setAdapter(giftItemAdapter);
			gridView.setVisibility(View.VISIBLE);
		}else{
			gridView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
