/*
 * Lists circles to pick from, one CircleObject per row showing its name and member count.
 * BaseAdapterInject gets the circle_item layout and a new CircleObjectwHolder, whose loadData
 * fills both text views.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.model.CircleObject;

public class SelectCircleAdapter extends BaseAdapterInject<CircleObject> {

	public SelectCircleAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.circle_item;
	}

	@Override
	public ViewHolderInject<CircleObject> getNewHolder(int position) {
		return new CircleObjectwHolder();
	}

	public class CircleObjectwHolder extends ViewHolderInject<CircleObject> {
		@ViewInject(R.id.name)
		private TextView name;
		@ViewInject(R.id.count)
		private TextView count;

		@Override
		public void loadData(final CircleObject circleModel, int position) {
			name.setText(circleModel.getName());
			// String.valueOf makes the count text, e.g. 12 shows as "12"; an int given straight to
			// setText would be looked up as a string resource id.
			count.setText(String.valueOf(circleModel.getUserCount()));
		}
	}
}
