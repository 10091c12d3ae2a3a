/*
 * Lists CityModel names in city_item rows and tracks one tapped city. Tapping a row stores its
 * model in selected, redraws the list so that only the matching row shows its base_line view, then
 * calls the listener's select(). setData copies the given items into the adapter's own list
 * instead of keeping the caller's list.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavia.work.R;
import com.tallavia.work.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<CityModel> data;
	private OnSelectListener listener;
	public CityAdapter(Context context, OnSelectListener listener) {
		this.context = context;
		data = new ArrayList<CityModel>();
		this.listener = listener;
	}

	/**
	 * Clears first and then copies, so later changes to the caller's list do not reach the
	 * adapter. A null argument throws after the old contents are gone.
	 */
	public void setData(List<CityModel> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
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
		// The row position serves as the id, so ids are not stable across setData.
		return position;
	}

	/**
	 * Compared by reference, so after setData with new objects no row is marked until one is
	 * tapped.
	 */
	public CityModel selected ;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A row is inflated only when none is recycled; its two child views are then cached in a
		// Holder on the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.city_item, null);
			holder = new Holder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.city_name);
			holder.view = convertView.findViewById(R.id.base_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CityModel cityModel = data.get(position);
		if(cityModel == selected){
			holder.view.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the line's space, so marked and unmarked rows keep
			// the same height.
			holder.view.setVisibility(View.INVISIBLE);
		}
		holder.textView.setText(cityModel.value);
		
		// Set on every bind so the click captures the city now shown in this recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selected = cityModel;
				notifyDataSetChanged();
				// The listener may be null; selection and redraw still happen.
				if(listener != null){
					listener.select();
				}
			}
		});
		return convertView;
	}

	public interface OnSelectListener{
		void select();
	}
	
	private class Holder {
		private TextView textView;
		private View view;
	}
}
