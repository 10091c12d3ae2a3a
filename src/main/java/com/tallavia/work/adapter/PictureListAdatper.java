/*
 * Single-row adapter whose row holds a GridView showing all collected BlogModel items through
 * PictureAdapter. setLists appends to the collection and setListsClear replaces it; both refresh
 * the list. The grid is hidden while the collection is empty.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tallavia.work.R;
import com.tallavia.work.model.BlogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户图片列表：只有一行，行内的 GridView 用 PictureAdapter 显示全部图片。
 */
public class PictureListAdatper extends BaseAdapter {

	private Context context;
	LayoutInflater inflater = null;
	List<BlogModel> lists = new ArrayList<BlogModel>();

	public PictureListAdatper(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<BlogModel> getLists() {
		return lists;
	}

	/**
	 * 追加到已有图片之后
	 */
	public void setLists(List<BlogModel> lists) {
		// Appends, so repeated pages accumulate; passing null throws from addAll.
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}

	/**
	 * 替换已有图片
	 */
	public void setListsClear(List<BlogModel> lists) {
		this.lists.clear();
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is always exactly one row, even with no pictures; that row then shows with its
		// grid gone.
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
		if (lists.size() > 0) {
			// A new PictureAdapter is built over the shared list on every getView call, so the
			// grid always reflects the current contents.
			gridView.setAdapter(new PictureAdapter(lists, context, PictureAdapter.TYPE_PICTURE));
			gridView.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
