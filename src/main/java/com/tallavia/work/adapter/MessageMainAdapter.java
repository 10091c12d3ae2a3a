/*
 * Builds the message list. Each MessageListModel row shows an avatar, a title, a time, the last
 * content and an unread badge, styled by message type. The holder keeps the bound item in data so
 * the annotated click and long-click handlers act on the row shown now. A tap on a chat message
 * opens FriendChatActivity, and a long press asks to delete the record, removes it from Database
 * by message code and broadcasts a list-change action.
 */
package com.tallavia.work.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.help.adapter.BaseAdapterInject;
import com.tallavia.help.adapter.ViewHolderInject;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.utils.view.annotation.event.OnLongClick;
import com.tallavia.work.R;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.database.Database;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.model.UserBackupName;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.utils.FaceConversionUtil;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.MethodUtil;

public class MessageMainAdapter extends BaseAdapterInject<MessageListModel> {
	private String TAG = MessageMainAdapter.class.getSimpleName();
	/**
	 * Context passed to FaceConversionUtil to render emoticons in message text.
	 */
	private Context ctx;

	public MessageMainAdapter(Context context) {
		super(context);
		this.ctx = context;
	}

	@Override
	public int getConvertViewId(int position) {

		return R.layout.friend_message_item;
	}

	@Override
	public ViewHolderInject<MessageListModel> getNewHolder(int position) {

		return new CompanyListViewHolder();
	}

	public class CompanyListViewHolder extends
			ViewHolderInject<MessageListModel> {
		/** 图片显示为圆形 **/
		@ViewInject(R.id.img_friend_icon)
		private ImageView img_friend_icon;

		/** 昵称 **/
		@ViewInject(R.id.text_friend_nickname)
		private TextView text_friend_nickname;

		/** 最后一条的时间 **/
		@ViewInject(R.id.text_friend_time)
		private TextView text_friend_time;

		/** 最后一条消息内容 **/
		@ViewInject(R.id.text_friend_context)
		private TextView text_friend_context;

		/** 消息数 **/
		@ViewInject(R.id.txt_new_msg)
		private TextView txt_new_msg;

		/**
		 * The row currently bound, set at the start of loadData even when null, so the handlers
		 * below see a null and do nothing.
		 */
		private MessageListModel data;

		@Override
		public void loadData(MessageListModel msgListModel, int position) {
			this.data = msgListModel;
			if (msgListModel != null) {
				text_friend_time.setText(MethodUtil.formatTimeString(msgListModel.getReceiveTime()));
				// Unread badge: 0 or less hides it, 1 to 99 shows the number and anything above 99
				// shows "99+"; e.g. 7 shows "7" and 150 shows "99+".
				if (msgListModel.getNotReadCount() > 0) {
					txt_new_msg.setVisibility(View.VISIBLE);
					if (msgListModel.getNotReadCount() > 99) {
						txt_new_msg.setText("99+");
					} else {

						// Joining with "" turns the count into text; an int passed to setText
						// would be taken as a string resource id.
						txt_new_msg.setText(msgListModel.getNotReadCount()+"");
					}
				} else {
					txt_new_msg.setVisibility(View.GONE);
				}
				// Types 1 and 20 are chat messages; a type matched by no branch leaves the title,
				// content and avatar unchanged.
				if (msgListModel.getMessageType() == 1||msgListModel.getMessageType() == 20) {// 消息
					WorkApp.finalBitmap.displayCircle(img_friend_icon,
							msgListModel.getMessageUrl());
					if (!TextUtils.isEmpty(msgListModel.getMessageName())) {
						// A remark from WorkApp's remark map, keyed by the sender's user id, takes
						// priority over the sender name; the map is only consulted when the name
						// is non-empty.
						UserBackupName userBack=WorkApp.getUserRemarkMap().get(msgListModel.getUser_id());
						if (userBack!=null) {
							text_friend_nickname.setText(userBack.getName());
						}else {
							text_friend_nickname.setText(msgListModel.getMessageName());
						}
					} else {
						text_friend_nickname.setText("");
					}
					if (TextUtils.isEmpty(msgListModel.getContent())) {
						text_friend_context.setText("");
					} else {
						// The content goes through FaceConversionUtil so emoticon codes in the
						// text appear as expression images in the span.
						SpannableString spannableString = FaceConversionUtil
								.getInstace().getExpressionString(ctx,
										msgListModel.getContent());
						text_friend_context.setText(spannableString);
					}
				} else if (msgListModel.getMessageType() == 4) {// 申请通知
					FinalBitmap
							.create(mContext).displayCircle(img_friend_icon,
									msgListModel.getMessageUrl());
					text_friend_nickname.setText("申请通知");
					if (TextUtils.isEmpty(msgListModel.getMessageName())) {
						text_friend_context.setText("");
					} else {
						text_friend_context.setText(msgListModel
								.getMessageName());
					}
				}else if(msgListModel.getMessageType() == 6||msgListModel.getMessageType() == 5||msgListModel.getMessageType() == 7){// 评论
					text_friend_nickname.setText("[评论]"+msgListModel
							.getMessageName());
					SpannableString spannableString = FaceConversionUtil
							.getInstace().getExpressionString(ctx,
									msgListModel.getContent());
					text_friend_context.setText(spannableString);
					FinalBitmap
					.create(mContext).displayCircle(img_friend_icon,
							msgListModel.getMessageUrl());
				}else if(msgListModel.getMessageType() == 9|| msgListModel.getMessageType() == 8||msgListModel.getMessageType() == 10){// 点赞
					text_friend_nickname.setText("[赞]"+msgListModel
							.getMessageName());
					SpannableString spannableString = FaceConversionUtil
							.getInstace().getExpressionString(ctx,
									msgListModel.getContent());
					text_friend_context.setText(spannableString);
					FinalBitmap
					.create(mContext).displayCircle(img_friend_icon,
							msgListModel.getMessageUrl());
				}
			}
		}

		@OnClick({ R.id.linear_friend_message_item })
		public void onClick(View view) {
			// Only chat messages (types 1 and 20) react to a tap; other types do nothing.
			if (view.getId() == R.id.linear_friend_message_item && data!=null) {
				if (data.getMessageType()==1||data.getMessageType()==20) {
					// A FriendsModel is built from the row's sender id, name and avatar URL and
					// passed to FriendChatActivity as the friend extra.
					FriendsModel fo =new FriendsModel();
					fo.setFriendCode(data.getUser_id());
					fo.setName(data.getMessageName());
					fo.setHeadImg(data.getMessageUrl());
					Intent intent = new Intent(mContext,FriendChatActivity.class);
					intent.putExtra(IntentCom.Intent_Friend_Object, fo);
					mContext.startActivity(intent);
				}
			}
		}

		@OnLongClick({ R.id.linear_friend_message_item })
		public boolean onLongClick(View view) {
			// The dialog is offered only when a message code exists, since deletion is keyed by
			// it.
			if (view.getId() == R.id.linear_friend_message_item && data!=null && !TextUtils.isEmpty(data.getMessageCode())) {
				AlertUtils.showDialog(mContext, "删除记录", "确定删除该记录？", "确定", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes through the application-wide Database instance, then broadcasts
						// "com.tallavia.work.messagelist.change" so listeners can reload; the
						// adapter itself does not remove the row.
						Database.getInstance(WorkApp.workApp).delete(data.getMessageCode());
						MethodUtil.sendBroadcastReceiver(mContext, "com.tallavia.work.messagelist.change");
						dialog.dismiss();
					}}, true, "取消", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				
			}, true, true);
		}
			// Returns true in every case, so the long press is consumed even when no dialog is
			// shown, and no click fires after it.
			return true;

		}
	}

}
