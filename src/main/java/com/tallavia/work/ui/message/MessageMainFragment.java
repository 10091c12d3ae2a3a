package com.tallavia.work.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.MessageMainAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.database.Database;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.ui.findFriend.MessageNotifyActivity;
import com.tallavia.work.utils.FaceConversionUtil;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.view.RapidFloatingButton.RapidFloatingActionButton;
import com.tallavia.work.view.RapidFloatingButton.RapidFloatingActionHelper;
import com.tallavia.work.view.RapidFloatingButton.RapidFloatingActionLayout;
import com.tallavia.work.view.RapidFloatingButton.contentimpl.labellist.RFACLabelItem;
import com.tallavia.work.view.RapidFloatingButton.contentimpl.labellist.RapidFloatingActionContentLabelList;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.wangjie.androidbucket.utils.ABTextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab. It shows the chat list from the local database, a fixed header row for the user's
 * circle group chat, a notification badge and a floating menu.
 */
public class MessageMainFragment extends BaseFragment implements View.OnClickListener,
		RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

	public String TAG = MessageMainFragment.class.getSimpleName();

	@ViewInject(R.id.txt_left)
	private TextView txt_left;

	@ViewInject(R.id.txt_title)
	private TextView txt_title;

	@ViewInject(R.id.txt_right)
	private TextView txt_right;

	@ViewInject(R.id.xlistview_friend_message)
	private XListView xlistview_friend_message;

	private MessageMainAdapter friendMessageAdapter;

	private List<MessageListModel> msgList = new ArrayList<MessageListModel>();

	private MessageReceiver messageReceiver;

	private TextView txt_new_msg;

	private TextView txt_time;

	private TextView txt_content;

	private TextView txt_name;

	private List<MessageDetailModel> groupMsgList = new ArrayList<MessageDetailModel>();

	/**
	 * Key of the group chat in the database: "B" followed by the circle id. It is rebuilt in
	 * update() and initView.
	 */
	private String strMessageCode = "";

	@ViewInject(R.id.tag_r)
	private View tag_r;

	/**
	 * -1 means no pending notification. Any other value is passed to the notify screen once and
	 * then reset.
	 */
	private int notifyIndex = -1;

	private void addHeaderView() {
		// The header is inflated without a parent. findViewById below caches its views for
		// update() and the receiver, so it must run before either of them.
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.friend_message_head, null);
		findViewById(headerView);
		xlistview_friend_message.addHeaderView(headerView);
	}

	private void findViewById(View headerView) {
		ImageView img_friend_icon = (ImageView) headerView
				.findViewById(R.id.img_friend_icon);
		img_friend_icon.setImageResource(R.drawable.mygroup);

		txt_time = (TextView) headerView.findViewById(R.id.text_friend_time);
		txt_content = (TextView) headerView
				.findViewById(R.id.text_friend_context);
		txt_name = (TextView) headerView.findViewById(R.id.text_friend_nickname);
		txt_new_msg = (TextView) headerView.findViewById(R.id.txt_new_msg);
		LinearLayout linear_parent = (LinearLayout) headerView
				.findViewById(R.id.linear_friend_message_item);
		linear_parent.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Runs before super.onResume so the header preview and unread count are fresh every time
		// the tab returns.
		update();
		super.onResume();
		MobclickAgent.onPageStart("MessageMainFragment");
	}

	public void update() {
		// Without a logged-in user the header keeps whatever it showed last.
		if (WorkApp.getUserMe() != null) {
			strMessageCode = "B"
					+ WorkApp.getUserMe().getCircleId();
			txt_name.setText(WorkApp.getUserMe().getCircleName());
			groupMsgList = Database.getInstance(WorkApp.workApp)
					.queryAllGroupChat(MessageDetailModel.class,
							strMessageCode);
			// Only the first returned row is previewed. An empty result clears the text and time.
			if (groupMsgList.size() > 0) {
				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(context,
								groupMsgList.get(0).getMessage());
				txt_content.setText(spannableString);
				txt_time.setText(MethodUtil.formatTimeString(groupMsgList.get(0)
						.getSendTime()));
			} else {
				txt_content.setText("");
				txt_time.setText("");
			}

			int msgNum = Database.getInstance(WorkApp.workApp).queryAllGroupCount(
					strMessageCode);
			if (msgNum > 0) {
				txt_new_msg.setVisibility(View.VISIBLE);
				// The badge is capped: 150 shows "99+", 99 shows "99", and 0 hides it.
				if (msgNum > 99) {
					txt_new_msg.setText("99+");
				} else {
					txt_new_msg.setText(msgNum + "");
				}
			} else {
				txt_new_msg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected int getCotentView() {
		return R.layout.activity_msg_session;
	}

	@Override
	protected void initView() {
		super.initView();
		txt_left.setVisibility(View.VISIBLE);
		txt_left.setText("好友");
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("消息");
		
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("通知");

		// Registered on context and unregistered in onDestroy. Each action below refreshes a
		// different part of the screen.
		messageReceiver = new MessageReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tallavia.work.messagelist.change");
		intentFilter
				.addAction("com.tallavia.work.messagelist.change.group");
		intentFilter.addAction("Intent_Find_Notify");
		context.registerReceiver(messageReceiver, intentFilter);
		// Unlike update(), this dereferences the current user without a null check.
		strMessageCode = "B"
				+ WorkApp.getUserMe().getCircleId();
		addHeaderView();

		initButton();
	}

	@ViewInject(R.id.label_list_sample_rfal)
	private RapidFloatingActionLayout rfaLayout;
	@ViewInject(R.id.label_list_sample_rfab)
	private RapidFloatingActionButton rfaButton;
	private RapidFloatingActionHelper rfabHelper;

	private void initButton() {

		RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(
				context);
		rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
		List<RFACLabelItem> items = new ArrayList<RFACLabelItem>();
		// Item order fixes the menu position: 0 goes to the qiubo list, 1 to truth-dare type 1, 2
		// to type 2. Keep it in step with both click handlers below.
		items.add(new RFACLabelItem<Integer>()
				.setLabel("秋波")
				.setDrawable(getResources().getDrawable(R.drawable.icon_qiubo))
				.setIconNormalColor(0xff58a9f5)
				.setIconPressedColor(0xff337dc8)
				.setLabelColor(Color.WHITE)
				.setLabelSizeSp(14)
				.setLabelBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.icon_menu_bg)).setWrapper(0));
		items.add(new RFACLabelItem<Integer>()
				.setLabel("真心话")
				.setResId(R.drawable.icon_zxh)
				.setIconNormalColor(0xff58a9f5)
				.setIconPressedColor(0xff337dc8)
				.setLabelColor(Color.WHITE)
				.setLabelBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.icon_menu_bg)).setWrapper(1));
		items.add(new RFACLabelItem<Integer>()
				.setLabel("大冒险")
				.setResId(R.drawable.icon_dmx)
				.setIconNormalColor(0xff58a9f5)
				.setIconPressedColor(0xff337dc8)
				.setLabelColor(Color.WHITE)
				.setLabelBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.icon_menu_bg)).setWrapper(2));

		rfaContent.setItems(items).setIconShadowRadius(ABTextUtil.dip2px(
				context, 5))
				.setIconShadowColor(0xff888888)
				.setIconShadowDy(ABTextUtil.dip2px(context, 5));
		rfabHelper = new RapidFloatingActionHelper(context, rfaLayout,
				rfaButton, rfaContent).build();
	}

	public void scrollTop() {
		if (xlistview_friend_message != null) {
			xlistview_friend_message.setSelection(0);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		friendMessageAdapter = new MessageMainAdapter(context);
		xlistview_friend_message.setAdapter(friendMessageAdapter);
		xlistview_friend_message.setPullLoadEnable(false);
		xlistview_friend_message.setPullRefreshEnable(false);
		// Pull gestures are disabled above, so these callbacks only stop the refresh.
		xlistview_friend_message.setXListViewListener(
				new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						xlistview_friend_message.stopRefresh();
					}

					@Override
					public void onLoadMore() {
						xlistview_friend_message.stopRefresh();
					}
				}, TAG);

		msgList = Database.getInstance(WorkApp.workApp).queryAllChat(
				MessageListModel.class);

		friendMessageAdapter.setDataList(msgList);
	}

	@Override
	@OnClick({ R.id.txt_left,
		R.id.linear_friend_message_item, R.id.txt_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_left:
			toFriendList();
			break;
		case R.id.txt_right:
			toNotify();
			break;
		case R.id.linear_friend_message_item:
			Intent intent = new Intent(context, GroupChatActivity.class);
			context.startActivity(intent);
			break;

		}
	}

	private void toNotify() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MessageNotifyActivity.class);
		intent.putExtra("index", notifyIndex);
		// The index is handed over once, then the badge is hidden and the index reset to -1.
		notifyIndex = -1;
		tag_r.setVisibility(View.GONE);
		startActivity(intent);
	}

	private void toQiubo() {
		Intent intent = new Intent();
		intent.setClass(context, QiuboListFragmentActivty.class);
		startActivity(intent);
	}

	private void toTruthDare(int type) {
		Intent intent = new Intent();
		intent.setClass(context, TruthDareListActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void toFriendList() {
		Intent intent = new Intent();
		intent.setClass(context, FriendListFragment.class);
		startActivity(intent);
	}

	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.tallavia.work.messagelist.change")) {
				// The chat list is reloaded from the database and handed to the adapter again.
				msgList = Database.getInstance(WorkApp.workApp).queryAllChat(
						MessageListModel.class);
				friendMessageAdapter.setDataList(msgList);
			} else if (intent.getAction().equals(
					"com.tallavia.work.messagelist.change.group")) {
				groupMsgList = Database.getInstance(WorkApp.workApp)
						.queryAllGroupChat(MessageDetailModel.class,
								strMessageCode);
				if (groupMsgList.size() > 0) {
					SpannableString spannableString = FaceConversionUtil
							.getInstace().getExpressionString(context,
									groupMsgList.get(0).getMessage());
					txt_content.setText(spannableString);
					txt_time.setText(MethodUtil.formatTimeString(groupMsgList.get(0)
							.getSendTime()));
				} else {
					txt_content.setText("");
					txt_time.setText("");
				}

				int msgNum = Database.getInstance(WorkApp.workApp)
						.queryAllGroupCount(strMessageCode);
				if (msgNum > 0) {
					txt_new_msg.setVisibility(View.VISIBLE);
					if (msgNum > 99) {
						txt_new_msg.setText("99+");
					} else {
						txt_new_msg.setText(msgNum + "");
					}
				} else {
					txt_new_msg.setVisibility(View.GONE);
				}
			}else if(intent.getAction().equals("Intent_Find_Notify")){
				//通知信息推送
				int index=intent.getIntExtra("index", -1);
				// Integer.MAX_VALUE leaves the badge unchanged. -1, also the default when the
				// extra is missing, clears it. Any other value shows the badge and stores the
				// index for toNotify().
				if(index!=Integer.MAX_VALUE){
					if(index!=-1){
						tag_r.setVisibility(View.VISIBLE);
						notifyIndex=index;
					}else{
						tag_r.setVisibility(View.GONE);
						notifyIndex=-1;
					}
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			// Pairs with the registration in initView. The null check covers a destroy that
			// happens before initView ran.
			getActivity().unregisterReceiver(messageReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onRFACItemLabelClick(int position, RFACLabelItem item) {
		// The menu is closed before navigating, so it is collapsed when the user comes back.
		if (rfabHelper != null) {
			rfabHelper.toggleContent();
		}
		switch (position) {
		case 0:
			toQiubo();
			break;
		case 1:
			toTruthDare(1);
			break;
		case 2:
			toTruthDare(2);
			break;
		}
	}

	@Override
	public void onRFACItemIconClick(int position, RFACLabelItem item) {
		if (rfabHelper != null) {
			rfabHelper.toggleContent();
		}

		switch (position) {
		case 0:
			toQiubo();
			break;
		case 1:
			toTruthDare(1);
			break;
		case 2:
			toTruthDare(2);
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageMainFragment");
	}
}
