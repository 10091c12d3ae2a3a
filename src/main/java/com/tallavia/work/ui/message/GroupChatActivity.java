/*
 * Runs the chat screen for the current user's circle group over the local database and the RongIM
 * client. initView loads the newest page of stored history, scrolls to the end, registers for
 * group broadcasts and marks the group read; pulling down reads the next older page. loadedCount
 * counts every row on screen, so paging, received messages and sent messages share one position. A
 * sent message is stored and shown only if the send call did not throw.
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
import com.tallavia.work.database.Database;
import com.tallavia.work.model.MessageDetailModel;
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
 * 圈子群聊：会话编号为 "B" 加我的圈子编号。聊天记录从数据库读，下拉读更早的一页；打开时
 * 群聊设为已读；新收到的群消息随即显示。
 */
public class GroupChatActivity extends BaseFragmentActivity {
	/** 每次从数据库读出的条数 */
	private static final int PAGE_SIZE = 20;

	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@ViewInject(R.id.lv_data)
	private XListView lv_data;

	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;

	/** 群聊的会话编号，与 RongImService 收下群消息时比较的编号相同 */
	private String messageCode;
	private ChatMsgViewAdapter adapter;
	/** 已显示的记录条数(从最新的往前数) */
	private int loadedCount = 0;

	/**
	 * Live between initView and onDestroy. The code is compared ignoring case, and a match is
	 * appended and marks the group read again.
	 */
	private BroadcastReceiver groupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MessageDetailModel entity = (MessageDetailModel) intent.getSerializableExtra("data");
			if (entity != null && messageCode.equalsIgnoreCase(entity.getMessageId())) {
				showNewMessage(entity);
				markRead();
			}
		}
	};

	@Override
	protected int getCotentView() {
		return R.layout.group_chat;
	}

	@Override
	protected void initData() {
		super.initData();
		// Set before initView, which pages history and filters broadcasts by it.
		messageCode = "B" + WorkApp.getUserMe().getCircleId();
		adapter = new ChatMsgViewAdapter(this, new ArrayList<MessageDetailModel>());
	}

	@Override
	protected void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText(WorkApp.getUserMe().getCircleName());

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
		// Overrides the position set by loadHistory so the screen opens at the newest message.
		lv_data.setSelection(adapter.getCount());

		registerReceiver(groupReceiver, new IntentFilter(Constants.ACTION_MESSAGEGROUP_CHANGE));
		markRead();
	}

	/**
	 * 读出比已显示的更早的一页记录，放在最上面
	 */
	private void loadHistory() {
		// Example with 8 stored rows: one call reads all 8 from 0, loadedCount becomes 8, and
		// pull-down is switched off because no older rows remain.
		int total = Database.getInstance(WorkApp.workApp).queryMsgGroupCount(messageCode);
		int remaining = total - loadedCount;
		if (remaining > 0) {
			int size = Math.min(PAGE_SIZE, remaining);
			List<MessageDetailModel> older = Database.getInstance(WorkApp.workApp).queryGroupAll(
					MessageDetailModel.class, messageCode, remaining - size, size);
			loadedCount += older.size();
			adapter.addItems(older);
			adapter.notifyDataSetChanged();
			// Keeps the row that was on top in sight; position 0 is the list's header.
			lv_data.setSelection(older.size() + 1);
		}
		// Re-evaluated on every call, including when nothing was read.
		lv_data.setPullRefreshEnable(loadedCount < total);
	}

	/** 群聊设为已读，并通知消息列表 */
	private void markRead() {
		Database.getInstance(WorkApp.workApp).update(messageCode);
		MethodUtil.sendBroadcastReceiver(context, Constants.ACTION_MESSAGELIST_CHANGE_GROUP);
	}

	private void showNewMessage(MessageDetailModel entity) {
		// Counting the appended row keeps total minus loadedCount pointing just above the oldest
		// row shown, once the new row is stored too.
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
	 * 发送输入的文字(表情为文字中的表情代码)到圈子群聊，发出后存入聊天记录
	 */
	private void sendMessage() {
		String text = et_sendmessage.getText().toString();
		// Spaces-only text is ignored; other text goes out untrimmed.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		UserObject userInfo = WorkApp.getUserMe();
		MessageDetailModel msgDetailModel = new MessageDetailModel();
		msgDetailModel.setSendTime(System.currentTimeMillis());
		msgDetailModel.setMessage(text);
		msgDetailModel.setMessageId(messageCode);
		msgDetailModel.setContentType(2);
		msgDetailModel.setChatType(3);
		msgDetailModel.setIsRead(1);
		msgDetailModel.setCurrentUserCode(userInfo.getUserCode());
		msgDetailModel.setSendId(userInfo.getUserCode());
		msgDetailModel.setSendName(userInfo.getName());
		msgDetailModel.setSendUrl(userInfo.getHeadUrl());
		try {
			// Sent to the group whose id is the conversation code, with the whole model as Gson
			// JSON text.
			RongImUtils.sendMsg(RongIMClient.ConversationType.GROUP, context, messageCode,
					new Gson().toJson(msgDetailModel));
		} catch (NullPointerException e) {
			// The chat service is not connected; the text stays in the input.
			AlertUtils.showToast(context, "网络不稳，请重新登录");
			return;
		}
		// Only the detail row is written here. No conversation-list row is saved; only the group
		// list broadcast is sent.
		msgDetailModel.setId((int) Database.getInstance(WorkApp.workApp).save(msgDetailModel));
		MethodUtil.sendBroadcastReceiver(context, Constants.ACTION_MESSAGELIST_CHANGE_GROUP);

		showNewMessage(msgDetailModel);
		// Cleared last, so a failed send leaves the text in the input.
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
		// Undoes the registration made in initView, after which group broadcasts no longer reach
		// this screen.
		unregisterReceiver(groupReceiver);
		adapter.closePlayMusic();
	}
}
