package com.tallavia.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavia.work.R;
import com.tallavia.work.model.CityModel;

import java.util.List;

/**
 * Province list with a single selection, marked by showing the row's base_line view. The list
 * passed in is kept by reference, so the caller can refill it and call notifyDataSetChanged.
 */
public class ProvinceAdapter extends BaseAdapter {

	private Context context;
	private List<CityModel> data;

	/**
	 * Set by the caller when a province is tapped; compared by reference.
	 */
	public CityModel selected;

	public ProvinceAdapter(List<CityModel> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.province_item, null);
			holder = new Holder();
			holder.textView = (TextView) convertView.findViewById(R.id.province_name);
			holder.view = convertView.findViewById(R.id.base_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CityModel cityModel = data.get(position);
		if (cityModel == selected) {
			holder.view.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(0xFFFFFFFF);
		} else {
			holder.view.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(0xFFF0F0F0);
		}
		holder.textView.setText(cityModel.value);
		return convertView;
	}

	private class Holder {
		private TextView textView;
		private View view;
	}
}
