/*
 * Lists UserObject entries as rows of user_attention_item, each with a circular avatar, a name and
 * an optional circle name. The chat button on each row copies the user into a FriendsModel and
 * starts FriendChatActivity with it. The chat screen therefore receives only the friend's code,
 * name and head image, not the whole UserObject.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.message.FriendChatActivity;

public class UserAttentionAdatper extends BaseAdapterInject<UserObject> {

	public UserAttentionAdatper(Context context) {
		super(context);
		this.context = context;
	}

	private Context context;

	@Override
	public int getConvertViewId(int position) {
		return R.layout.user_attention_item;
	}

	@Override
	public ViewHolderInject<UserObject> getNewHolder(int position) {
		return new Holder();
	}

	private class Holder extends ViewHolderInject<UserObject> {

		@ViewInject(R.id.avatar)
		private ImageView avatarImageView;
		@ViewInject(R.id.usrname)
		private TextView nameTextView;
		@ViewInject(R.id.circle_info_tv)
		private TextView infoTextView;
		@ViewInject(R.id.txt_chat)
		private TextView txt_chat;

		@Override
		public void loadData(final UserObject item, int position) {
			if (item == null) {
				return;
			}
			WorkApp.finalBitmap.displayCircle(avatarImageView, item.getHeadUrl());
			nameTextView.setText(item.getName());
			// When the circle name is null or empty the label is set to GONE so the row collapses.
			// The label is made VISIBLE explicitly in the other branch because a recycled row may
			// still carry GONE from an earlier item.
			if (!TextUtils.isEmpty(item.getCircleName())) {
				infoTextView.setVisibility(View.VISIBLE);
				infoTextView.setText(item.getCircleName());
			} else {
				infoTextView.setVisibility(View.GONE);
			}
			// The listener is replaced on each bind so a click always refers to this row's current
			// item.
			txt_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsgInfo(item);
				}
			});
		}

		/**
		 * Builds the chat intent from the adapter's context: userCode becomes the friend code and
		 * headUrl becomes the head image.
		 */
		private void sendMsgInfo(UserObject item) {
			Intent intent = new Intent();
			FriendsModel friendObject = new FriendsModel();
			friendObject.setFriendCode(item.getUserCode());
			friendObject.setName(item.getName());
			friendObject.setHeadImg(item.getHeadUrl());
			intent.putExtra(IntentCom.Intent_Friend_Object, friendObject);
			intent.setClass(context, FriendChatActivity.class);
			context.startActivity(intent);
		}

	}

}
