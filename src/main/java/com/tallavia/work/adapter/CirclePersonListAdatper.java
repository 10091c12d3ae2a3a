/*
 * Binds a list of UserObject items to circle_person_item rows. BaseAdapterInject takes the row
 * layout from getConvertViewId and a holder from getNewHolder, whose @ViewInject fields map to
 * views in that layout, and then calls loadData for each row. Each row shows the avatar, name, a
 * sex badge carrying the age, and the emotion status. Tapping the chat view opens
 * FriendChatActivity for that user.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.Intent;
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

public class CirclePersonListAdatper extends BaseAdapterInject<UserObject> {


	/**
	 * The same context given to super; the holder uses it for resources and to start the chat
	 * activity.
	 */
	private Context context;

	public CirclePersonListAdatper(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getConvertViewId(int position) {
		// Every row uses the same layout, whatever its position.
		return R.layout.circle_person_item;
	}

	@Override
	public ViewHolderInject<UserObject> getNewHolder(int position) {
		return new Holder();
	}

	private class Holder extends ViewHolderInject<UserObject> {

		@ViewInject(R.id.txt_sex)
		private TextView txt_sex;

		@ViewInject(R.id.txt_qinggan)
		private TextView txt_qinggan;

		@ViewInject(R.id.usrname)
		private TextView nameTextView;
		@ViewInject(R.id.txt_chat)
		private TextView txt_chat;
		
		@ViewInject(R.id.avatar)
		private ImageView avatarImageView;

		@Override
		public void loadData(final UserObject userObject, int position) {
			// A null item leaves every view as it already is, and no chat listener is set.
			if (userObject != null) {
				WorkApp.finalBitmap.displayCircle(avatarImageView,
						userObject.getHeadUrl());
				nameTextView.setText(userObject.getName());
				// Sex is compared as text: 1 gives the male style and 2 the female style. Any
				// other value clears the badge's background and icon.
				String sex = userObject.getSex() + "";
				if ("1".equals(sex)) {
					txt_sex.setBackgroundResource(R.drawable.square_male);
					txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
							.getResources().getDrawable(R.drawable.male), null,
							null, null);
				} else if ("2".equals(sex)) {
					txt_sex.setBackgroundResource(R.drawable.square_bg_female);
					txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
							.getResources().getDrawable(R.drawable.female),
							null, null, null);
				} else {
					txt_sex.setBackgroundResource(0);
					txt_sex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				// The badge's text is the age, turned into a string, whatever sex branch was
				// taken.
				txt_sex.setText(userObject.getAge()+"");
				txt_qinggan.setVisibility(View.VISIBLE);

					// Status 1 and status 2 index the emotion array at status minus one, so 1
					// gives entry 0 and 2 gives entry 1. Any other value, 0 included, falls to
					// entry 0 and so shows the same text as status 1.
					switch (userObject.getEmotionStatus()) {
					case 1:
						txt_qinggan.setText(context.getResources()
								.getStringArray(R.array.emotion)[(userObject
								.getEmotionStatus()-1)]);
						break;
					case 2:
						txt_qinggan.setText(context.getResources()
								.getStringArray(R.array.emotion)[(userObject
								.getEmotionStatus()-1)]);
						break;
					default:
						txt_qinggan.setText(context.getResources()
								.getStringArray(R.array.emotion)[0]);
						break;
					}

				// The listener is replaced on every bind, so a tap always uses the user last bound
				// to this holder.
				txt_chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMsgInfo(userObject);
					}
				});
			}
		}
		
		/***
		 * 跳转到私信界面
		 */
		private void sendMsgInfo(UserObject userObject) {
			// Copies the user's code, name and head URL into a FriendsModel that travels under
			// IntentCom.Intent_Friend_Object, then starts FriendChatActivity from the adapter's
			// context.
			Intent intent = new Intent();
			FriendsModel friendObject = new FriendsModel();
			friendObject.setFriendCode(userObject.getUserCode());
			friendObject.setName(userObject.getName());
			friendObject.setHeadImg(userObject.getHeadUrl());
			intent.putExtra(IntentCom.Intent_Friend_Object, friendObject);
			intent.setClass(context, FriendChatActivity.class);
			context.startActivity(intent);
		}
		
	}
}
