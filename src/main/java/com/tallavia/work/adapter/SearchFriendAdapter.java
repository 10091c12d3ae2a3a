/*
 * Shows friend search results, one UserObject per row with a round avatar, a badge coloured by sex
 * that carries the age, the signature and the name. BaseAdapterInject gets the search_friend_item
 * layout and a new FriendHolder per row, and loadData fills it.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.model.UserObject;

public class SearchFriendAdapter extends BaseAdapterInject<UserObject> {

	private Context context;

	public SearchFriendAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.search_friend_item;
	}

	@Override
	public ViewHolderInject<UserObject> getNewHolder(int position) {
		return new FriendHolder();
	}

	private class FriendHolder extends ViewHolderInject<UserObject> {

		/**
		 * Bound item and its position, replaced on every bind.
		 */
		private UserObject data = null;
		private int position = 0;
		@ViewInject(R.id.friend_head)
		private ImageView friend_head;
		@ViewInject(R.id.username)
		private TextView username;
		@ViewInject(R.id.txt_sex)
		private TextView txt_sex;
		@ViewInject(R.id.txt_signature)
		private TextView txt_signature;

		@Override
		public void loadData(UserObject object, int position_info) {
			data = object;
			position = position_info;
			WorkApp.finalBitmap.displayCircle(friend_head, data.getHeadUrl());
			// Sex is compared as text: "1" gets male styling and "2" female. Any other value
			// leaves the badge without either.
			String sex = String.valueOf(object.getSex());
			if ("1".equals(sex)) {
				txt_sex.setBackgroundResource(R.drawable.square_male);
				txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
						.getResources().getDrawable(R.drawable.male), null,
						null, null);
			} else if ("2".equals(sex)) {
				txt_sex.setBackgroundResource(R.drawable.square_bg_female);
				txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
						.getResources().getDrawable(R.drawable.female), null,
						null, null);
			} else {
				// Resource 0 clears the background and the null drawables remove the icon, so a
				// reused row does not keep the previous person's styling.
				txt_sex.setBackgroundResource(0);
				txt_sex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// String.valueOf makes the age text, e.g. 25 shows as "25"; an int given straight to
			// setText would be looked up as a string resource id.
			txt_sex.setText(String.valueOf(object.getAge()));
			txt_signature.setText(object.getUserDesc());
			// A null or empty name blanks the view rather than leaving the previous row's name.
			if (data.getName() != null && !data.getName().equals("")) {
				username.setText(String.valueOf(data.getName()));
			}else {
				username.setText("");
			}
		}
	}
}
