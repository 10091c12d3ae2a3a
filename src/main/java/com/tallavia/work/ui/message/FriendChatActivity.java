/*
 * Runs a one-to-one chat screen over the local message database and the RongIM client. initData
 * builds the conversation code. initView then loads the newest page of history, scrolls to the
 * end, registers for new-message broadcasts and marks the conversation read. loadedCount ties
 * paging, received messages and sent messages together: each row shown adds one, and loadHistory
 * uses it to find the next older window. A typed message is stored and shown only if the send call
 * did not throw.
 */
package com.tallavia.work.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.ChatMsgViewAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.database.Database;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.model.UserBackupName;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.RongImUtils;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊：与 Intent_Friend_Object 指定的人聊天。聊天记录从数据库读，下拉读更早的一页；打开时
 * 会话设为已读；这个会话新收到的消息随即显示。
 */
public class FriendChatActivity extends BaseFragmentActivity {
	/** 每次从数据库读出的条数 */
	private static final int PAGE_SIZE = 20;

	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@ViewInject(R.id.lv_data)
	private XListView lv_data;

	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;

	/**
	 * Taken from the intent in initData. The title, the conversation code and each sent message
	 * depend on it, so the screen cannot start without this extra.
	 */
	private FriendsModel friend;
	/**
	 * 会话编号：我的编号加对方编号，与 RongImService 收到单聊消息时存的编号相同
	 */
	private String messageCode;
	private ChatMsgViewAdapter adapter;
	/** 已显示的记录条数(从最新的往前数) */
	private int loadedCount = 0;

	/**
	 * Live between initView and onDestroy. Each matching message is appended at the bottom, and
	 * the conversation is marked read again because it is on screen.
	 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MessageDetailModel entity = (MessageDetailModel) intent.getSerializableExtra("data");
			// Messages of other conversations are left to the message list.
			if (entity != null && messageCode.equals(entity.getMessageId())) {
				showNewMessage(entity);
				markRead();
			}
		}
	};

	@Override
	protected int getCotentView() {
		return R.layout.friend_chat_activity;
	}

	@Override
	protected void initData() {
		super.initData();
		friend = (FriendsModel) getIntent().getSerializableExtra(IntentCom.Intent_Friend_Object);
		// Built before initView runs, because paging, the receiver filter and markRead all use it.
		messageCode = WorkApp.getUserMe().getUserCode() + friend.getFriendCode();
		adapter = new ChatMsgViewAdapter(this, new ArrayList<MessageDetailModel>());
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		// A remark name given to this user replaces the name.
		UserBackupName userBack = WorkApp.getUserRemarkMap().get(friend.getFriendCode());
		txt_back.setText(userBack != null ? userBack.getName() : friend.getName());

		lv_data.setPullLoadEnable(false);
		lv_data.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadHistory();
				lv_data.stopRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		}, null);
		lv_data.setAdapter(adapter);
		loadHistory();
		// Replaces the position loadHistory just set, so the screen opens on the newest message.
		lv_data.setSelection(adapter.getCount());

		registerReceiver(chatReceiver, new IntentFilter(Constants.ACTION_MESSAGECHAT_CHANGE));
		markRead();
	}

	/**
	 * 读出比已显示的更早的一页记录，放在最上面
	 */
	private void loadHistory() {
		// Example with 45 stored rows: the first call reads 20 rows from 25, the next reads 20
		// from 5, and the last reads 5 from 0. loadedCount then reaches 45 and pull-down is
		// switched off.
		int total = Database.getInstance(WorkApp.workApp).queryMsgDetailCount(messageCode);
		int remaining = total - loadedCount;
		if (remaining > 0) {
			int size = Math.min(PAGE_SIZE, remaining);
			List<MessageDetailModel> older = Database.getInstance(WorkApp.workApp).queryAll(
					MessageDetailModel.class, messageCode, remaining - size, size);
			loadedCount += older.size();
			adapter.addItems(older);
			adapter.notifyDataSetChanged();
			// Keeps the row that was on top in sight; position 0 is the list's header.
			lv_data.setSelection(older.size() + 1);
		}
		// Runs even when nothing was read, so pull-down turns off once every stored row is shown.
		lv_data.setPullRefreshEnable(loadedCount < total);
	}

	/** 会话设为已读，并通知消息列表 */
	private void markRead() {
		Database.getInstance(WorkApp.workApp).update(messageCode);
		MethodUtil.sendBroadcastReceiver(context, Constants.ACTION_MESSAGELIST_CHANGE);
	}

	private void showNewMessage(MessageDetailModel entity) {
		// Keeps loadedCount equal to the rows on screen. When the new row is also stored, total
		// grows by one, so without this the next older page would repeat a row.
		loadedCount++;
		adapter.addItem(entity);
		adapter.notifyDataSetChanged();
		lv_data.setSelection(adapter.getCount());
	}

	@OnClick({ R.id.txt_back, R.id.btn_send })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.btn_send:
			sendMessage();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送输入的文字(表情为文字中的表情代码)：发出后存入聊天记录和会话列表
	 */
	private void sendMessage() {
		String text = et_sendmessage.getText().toString();
		// Text made only of spaces is ignored; other text is sent and stored untrimmed.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		UserObject userInfo = WorkApp.getUserMe();
		MessageDetailModel msgDetailModel = new MessageDetailModel();
		msgDetailModel.setSendTime(System.currentTimeMillis());
		msgDetailModel.setMessage(text);
		msgDetailModel.setMessageId(messageCode);
		msgDetailModel.setContentType(2);
		msgDetailModel.setChatType(1);
		msgDetailModel.setIsRead(1);
		msgDetailModel.setCurrentUserCode(userInfo.getUserCode());
		msgDetailModel.setSendId(userInfo.getUserCode());
		msgDetailModel.setSendName(userInfo.getName());
		msgDetailModel.setSendUrl(userInfo.getHeadUrl());
		// The whole model, sender name and avatar included, is serialised with Gson as the message
		// text and addressed to the friend's code.
		try {
			RongImUtils.sendMsg(RongIMClient.ConversationType.PRIVATE, context, friend.getFriendCode(),
					new Gson().toJson(msgDetailModel));
		} catch (NullPointerException e) {
			// The chat service is not connected; the text stays in the input.
			AlertUtils.showToast(context, "网络不稳，请重新登录");
			return;
		}
		// Reached only when the send call returned. The id the database gives back is kept on the
		// model that goes into the list.
		msgDetailModel.setId((int) Database.getInstance(WorkApp.workApp).save(msgDetailModel));

		// Also writes a conversation-list row with this text and time, after which the list screen
		// is notified.
		MessageListModel entity = new MessageListModel();
		entity.setCurrentUserCode(userInfo.getUserCode());
		entity.setMessageCode(messageCode);
		entity.setMessageType(1);
		entity.setMessageName(friend.getName());
		entity.setMessageUrl(friend.getHeadImg());
		entity.setUser_id(friend.getFriendCode());
		entity.setContentType(2);
		entity.setContent(text);
		entity.setReceiveTime(msgDetailModel.getSendTime());
		Database.getInstance(WorkApp.workApp).save(entity);
		MethodUtil.sendBroadcastReceiver(context, Constants.ACTION_MESSAGELIST_CHANGE);

		showNewMessage(msgDetailModel);
		// Cleared last, so the text stays in the input whenever an earlier step returns.
		et_sendmessage.setText("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(chatReceiver);
		adapter.closePlayMusic();
	}
}
