/*
 * Presents the whole gift list as a single list row whose GridView holds a GiftItemAdapter over
 * every GiftModel item. getView builds a fresh GiftItemAdapter from the current list, the SendGift
 * callback and the type each time that row is drawn. As a result, changes made through setLists or
 * setListsClear appear once notifyDataSetChanged redraws the row.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tallavia.work.R;
import com.tallavia.work.model.GiftModel;
import com.tallavia.work.ui.userMe.SendGiftActivity;

import java.util.ArrayList;
import java.util.List;

public class UserGiftListAdapter extends BaseAdapter {

	private SendGiftActivity.SendGift sendGift;
	private int type;

	/**
	 * 构造器中初始化相应的引用 LayoutInflater 可以通过 LayoutInflater.from(context) 方法来获得一个实例
	 * 
	 * @param context
	 */
	public UserGiftListAdapter(Context context, SendGiftActivity.SendGift sendGift, int type) {
		super();
		inflater = LayoutInflater.from(context);
		this.sendGift = sendGift;
		this.type = type;
	}

	LayoutInflater inflater = null;

	/**
	 * lists是一个list对象， 里面放实体类等类型对象。
	 */
	List<GiftModel> lists = new ArrayList<GiftModel>();

	public List<GiftModel> getLists() {
		return lists;
	}

	public void setLists(List<GiftModel> lists) {
		// Appends to the existing items instead of replacing them; setListsClear is the call that
		// replaces them.
		this.lists.addAll(lists);
		this.notifyDataSetChanged();
	}

	public void setListsClear(List<GiftModel> lists) {
		this.lists.clear();
		this.lists.addAll(lists);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Always one row, whatever the gift count; the grid inside that row carries the items.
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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_list_item, null);

		}
		GridView gridView = (GridView) convertView.findViewById(R.id.gridView);
		// With an empty list the row is still drawn, but its grid is set to GONE.
		if (lists != null && lists.size() > 0) {
			// 新建一个适配器
			GiftItemAdapter ia = new GiftItemAdapter(inflater.getContext(), sendGift, type);
			ia.setDataList(lists);
			gridView.setAdapter(ia);
			gridView.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
