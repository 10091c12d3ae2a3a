/*
 * Shows another user's profile, identified by a user code in the launching intent, with four
 * swipeable tabs for photos, gifts, follows and fans. initView builds the pager, then starts a
 * profile request whose success callback fills friendUser and every header view through
 * updateUserInfo. Remark, chat and gift actions read friendUser, while follow and block requests
 * send the intent's code and read their current state from the text of their own labels. Results
 * from the remark and gift screens come back through onActivityResult, which patches the cached
 * profile, saves a gift message locally, sends it over RongIM and broadcasts list and chat
 * refreshes.
 */
package com.tallavia.work.ui.userMe;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AppFragmentPagerAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.database.Database;
import com.tallavia.work.http.ExceptionCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.GiftModel;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.model.UserBackupName;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.utils.RongImUtils;
import com.tallavia.work.view.PicShowActivity;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String TAG = PersonalInfoDetailActivity.class.getSimpleName();

	/**
	 * Request code for the gift picker; onActivityResult tells the gift result apart from the
	 * remark result (EDIT_REMARK, 2003) by this value.
	 */
	private static final int SEND_GIFT = 3003;  
    
	
	/**
	 * Tab indices double as pager page indices, so they must match the order in which
	 * getPagerFragment adds fragments.
	 */
	private static final int TAB1 = 0;
	private static final int TAB2 = 1;
	private static final int TAB3 = 2;
	private static final int TAB4 = 3;


	@ViewInject(R.id.tabs)
	private ViewPager viewPager;

	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	@ViewInject(R.id.txt_back)
	private TextView txt_back;

	@ViewInject(R.id.tab1)
	private TextView tv_tab1;
	@ViewInject(R.id.tab2)
	private TextView tv_tab2;
	@ViewInject(R.id.tab3)
	private TextView tv_tab3;
	@ViewInject(R.id.tab4)
	private TextView tv_tab4;
	@ViewInject(R.id.img_head)
	private ImageView img_head;
	@ViewInject(R.id.txt_sex)
	private TextView txt_sex;
	@ViewInject(R.id.txt_qinggan)
	private TextView txt_qinggan;
	@ViewInject(R.id.txt_company)
	private TextView txt_company;
	
	@ViewInject(R.id.txt_content)
	private TextView txt_content;
	
	
	@ViewInject(R.id.txt_charm)
	private TextView txt_charm;
	@ViewInject(R.id.txt_yuanbao)
	private TextView txt_yuanbao;
	@ViewInject(R.id.txt_love)
	private TextView txt_love;
	@ViewInject(R.id.txt_isblack)
	private TextView txt_isblack;
	@ViewInject(R.id.txt_attence)
	private TextView txt_attence;
	


	private List<Fragment> fragmentList;
	
	/**
	 * Starts at -1 so the first setPosition(TAB1) call in initView differs from it and actually
	 * highlights a tab.
	 */
	private int curPos = -1;
	/**
	 * Null until the profile response parses. Each of setRemark, friendChat, sendGift and
	 * updateUserInfo depends on it.
	 */
	private UserObject friendUser;
	
	private String userCode;

	/**
	 * Held apart from fragmentList so a follow or unfollow can ask it to reload the fan list.
	 */
	private UserFansFragment userFansFragment;
	
	
	private int EDIT_REMARK = 2003;
	
	/**
	 * Image list passed to the picture viewer; updateUserInfo fills it with the single head image
	 * URL when one exists.
	 */
	private  ArrayList<String> userUrl = new ArrayList<String>();

	@Override
	protected void initView() {
		super.initView();
		txt_right.setVisibility(View.VISIBLE);
		txt_back.setVisibility(View.VISIBLE);
		txt_right.setText("备注");
		
		// Must run before setAdapter, because the adapter is built from the list this call
		// creates.
		getPagerFragment();
		viewPager.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Keeps the tab highlight in step with the page, whether the page changed by swiping or by
		// setCurrentItem from a tab click.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPosition(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Without a user code no profile is fetched, and friendUser stays null, so remark, chat and
		// gift actions do nothing.
		userCode = getIntent().getStringExtra(IntentCom.Intent_USER_CODE);
		if (!TextUtils.isEmpty(userCode))
			getFriendsInfo(userCode);
		// Highlights the first tab directly, because selecting page 0 on a fresh pager does not
		// reach onPageSelected.
		setPosition(TAB1);
	}
	

	@Override
	@OnClick({R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4, R.id.img_head, R.id.txt_cz, R.id.txt_modify, R.id.txt_share,
			R.id.txt_invite, R.id.txt_setting, R.id.img_right, R.id.layout_attention, R.id.layout_chat, R.id.txt_back, R.id.layout_send_gift, R.id.layout_screen, R.id.txt_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_right:
			if (friendUser != null) {
				// An isAttend of 0 blocks the remark editor; any other value, including 3, opens
				// it.
				if (friendUser.getIsAttend() == 0) {
					AlertUtils.showToast(context, "请关注对方，才能备注哦");
				} else {
					setRemark();
				}
			}
			break;
		case R.id.img_head:
			// Without a loaded head URL, tapping the avatar does nothing.
			if (userUrl != null && !userUrl.isEmpty()) {
				PicShowActivity.go2PicShowActivity(context, userUrl, 0);
			}
			break;
		case R.id.ll_tab1:
			viewPager.setCurrentItem(TAB1);
			break;
		case R.id.ll_tab2:
			viewPager.setCurrentItem(TAB2);
			break;
		case R.id.ll_tab3:
			viewPager.setCurrentItem(TAB3);
			break;
		case R.id.ll_tab4:
			viewPager.setCurrentItem(TAB4);
			break;
		case R.id.layout_attention:
			dealAttence();
			break;
		case R.id.layout_chat:
			friendChat();
			break;
		case R.id.layout_send_gift:
			sendGift();
			break;
		case R.id.layout_screen:
			dealIsBlack();
			break;
		}
	}

	/**
	 * 设置备注
	 */
	private void setRemark() {
		// The whole profile object travels under "data"; the edited remark text comes back under
		// the same key.
		Intent intent = new Intent();
		intent.putExtra("data", friendUser);
		intent.setClass(PersonalInfoDetailActivity.this, RemarkEditActivity.class);
		startActivityForResult(intent, EDIT_REMARK);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent means the picker returned nothing, so neither branch runs.
		if (requestCode == SEND_GIFT && data != null) {
			GiftModel giftModel = (GiftModel) data
					.getSerializableExtra("data");
			if (giftModel != null) {
				if (friendUser == null) {
					return;
				}
				// The gift count is raised locally with no server reload. For example, 4 gifts
				// shows "礼物 5" and stores 5 in friendUser.
				tv_tab2.setText("礼物 "
						+ (friendUser.getGiftCount() + 1));
				friendUser.setGiftCount(friendUser.getGiftCount() + 1);
				if (giftModel != null) {
					sendGift(giftModel.getGiftCode());
				}
			}
			
		}
		// A saved remark replaces the title text and is cached in the app-wide remark map under
		// the friend's user code. A message-list broadcast then lets other screens redraw with the
		// new name.
		if(requestCode == EDIT_REMARK && data != null){
			String strData = data.getStringExtra("data");
			if (friendUser != null && !TextUtils.isEmpty(strData)) {
				txt_back.setText(strData);
				UserBackupName userBack = new UserBackupName();
				userBack.setUserCode(friendUser.getUserCode());
				userBack.setHeadImg(friendUser.getHeadUrl());
				userBack.setName(strData);
				WorkApp.getUserRemarkMap().put(friendUser.getUserCode(), userBack);
				MethodUtil.sendBroadcastReceiver(WorkApp.workApp, "com.tallavia.work.messagelist.change");
			}
		}
	}
	
	/**
	 * The caller must ensure friendUser is non-null. Only onActivityResult calls this, after that
	 * check.
	 */
	private void sendGift(String giftCode) {
		// With no target code, nothing is saved or sent, though the gift count has already been
		// bumped by the caller.
		if (TextUtils.isEmpty(friendUser.getUserCode())) {
			return;
		}
		String message = "[礼物]";
		try {
			// Any exception from here to the send, such as a failure to read the current user,
			// ends in the catch below, which shows a toast.
			UserObject userInfo = WorkApp.getUserMe();

			MessageDetailModel msgDetailModel = new MessageDetailModel();
			msgDetailModel.setSendTime(System.currentTimeMillis());
			msgDetailModel.setMessage(message);
			// The conversation key is the sender code followed by the receiver code, for example
			// "A1" and "B2" give "A1B2". The list entry below uses the same key, so both records
			// point to one conversation.
			msgDetailModel.setMessageId(userInfo.getUserCode()
					+ friendUser.getUserCode() + "");
			msgDetailModel
					.setContentType(7);
			msgDetailModel.setIsRead(0);
			msgDetailModel.setChatType(1);
			msgDetailModel.setSendId(userInfo.getUserCode());
			msgDetailModel.setStatus(0);
			msgDetailModel.setMessageTitle(friendUser.getName());
			msgDetailModel.setMessageUrl(friendUser.getHeadUrl());
			msgDetailModel.setSendName(userInfo.getName());
			msgDetailModel.setSendUrl(userInfo.getHeadUrl());
			msgDetailModel.setFilePath(giftCode);
			msgDetailModel.setFileName(giftCode);

			MessageListModel entity = new MessageListModel();
			entity.setCurrentUserCode(userInfo.getUserCode());
			entity.setContent(message);
			entity.setUser_id(friendUser.getUserCode());
			entity.setMessageType(1);
			entity.setMessageUrl(friendUser.getHeadUrl());
			entity.setMessageName(friendUser.getName());
			entity.setMessageCode(userInfo.getUserCode()
					+ friendUser.getUserCode() + "");
			entity.setContentType(7);
			entity.setReceiveTime(System.currentTimeMillis());
			// The list entry and the detail record are both stored locally before the network
			// send, so the conversation shows the gift even if sending later fails.
			Database.getInstance(WorkApp.workApp).save(entity);
			Database.getInstance(WorkApp.workApp).save(msgDetailModel);

			// 发送网络包
			RongImUtils.sendMsg(RongIMClient.ConversationType.PRIVATE,
					PersonalInfoDetailActivity.this, friendUser.getUserCode(),
					new Gson().toJson(msgDetailModel));
			// Two broadcasts follow: one refreshes the message list, and one carries the new
			// detail model to any open chat screen.
			MethodUtil
					.sendBroadcastReceiver(
							context,
							"com.tallavia.work.messagelist.change");

			Intent intent = new Intent("com.tallavia.work.messagechat.change");
			intent.putExtra("data", msgDetailModel);
			sendBroadcast(intent);
		} catch (Exception e) {
			AlertUtils.showToast(this, "网络不稳，请重新登录");
		}
	}
	
	private void sendGift() {
		if (friendUser != null) {
			Intent intent = new Intent();
			intent.putExtra(IntentCom.Intent_USER_CODE, friendUser.getUserCode());
			intent.setClass(context, SendGiftActivity.class);
			startActivityForResult(intent, SEND_GIFT);
		}
	}

	/**
	 * 聊天
	 */
	private void friendChat() {
		if (friendUser != null) {
			Intent intent = new Intent();
			FriendsModel friendObject = new FriendsModel();
			friendObject.setFriendCode(friendUser.getUserCode());
			friendObject.setName(friendUser.getName());
			friendObject.setHeadImg(friendUser.getHeadUrl());

			intent.putExtra(IntentCom.Intent_Friend_Object, friendObject);
			intent.setClass(context, FriendChatActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 获取朋友信息
	 */
	private void getFriendsInfo(String strUserCode) {
		// The progress dialog is stopped in every callback below, so failure, success and finish
		// all close it.
		ProgressDialogUtil.startProgress(this, "正在加载");
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("userCode", strUserCode);
			json.put("data", dataJson);
		} catch (JSONException e1) {
			// A JSON build error is only logged; the request is still sent with whatever fields
			// were set.
			e1.printStackTrace();
		}
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_GET_USERIONFO, json,
				new HttpBaseInter() {

					@Override
					public void onFailure(StateException exception, String msg) {
						ProgressDialogUtil.stopProgress();
						AlertUtils.showToast(PersonalInfoDetailActivity.this, msg);
					}

					@Override
					public void onHttpBaseSuccess(int result,
							String resultDesc, String data) throws JSONException {
						ProgressDialogUtil.stopProgress();

						// A non-success result code shows the server's description and leaves
						// friendUser unchanged.
						if (ExceptionCom.EXCEPTION_SUCCESS != result) {
							AlertUtils.showToast(PersonalInfoDetailActivity.this, resultDesc);
							return;
						}
						// An empty body changes nothing, so friendUser stays null and the actions
						// that need it stay inert.
						if (!TextUtils.isEmpty(data)) {
							Gson gson = new Gson();
							// Gson returns null for a JSON null body. In that case the screen
							// closes instead of showing an empty profile.
							friendUser = gson.fromJson(data, UserObject.class);
							if (friendUser == null) {
								AlertUtils.showToast(PersonalInfoDetailActivity.this,
										"获取个人信息失败");
								finish();
								return;
							}
							updateUserInfo();
						}
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						ProgressDialogUtil.stopProgress();
					}
				});
	}

	/**
	 * Changes only the tab highlight, not the pager page. Repeated calls with the current position
	 * are ignored through curPos.
	 */
	private void setPosition(int position) {
		if (curPos != position) {
			curPos = position;
			switch (position) {
			case TAB1:
				tv_tab1.setSelected(true);
				tv_tab2.setSelected(false);
				tv_tab3.setSelected(false);
				tv_tab4.setSelected(false);
				break;
			case TAB2:
				tv_tab1.setSelected(false);
				tv_tab2.setSelected(true);
				tv_tab3.setSelected(false);
				tv_tab4.setSelected(false);
				break;
			case TAB3:
				tv_tab1.setSelected(false);
				tv_tab2.setSelected(false);
				tv_tab3.setSelected(true);
				tv_tab4.setSelected(false);
				break;
			case TAB4:
				tv_tab1.setSelected(false);
				tv_tab2.setSelected(false);
				tv_tab3.setSelected(false);
				tv_tab4.setSelected(true);
				break;
			}
		}
	}

	/**
	 * Four fragments are added in tab order: photos, gifts, follows, fans.
	 */
	private void getPagerFragment() {
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new PictureFragment());
		fragmentList.add(new GiftFragment());
		fragmentList.add(new UserAttentionFragment());
		userFansFragment = new UserFansFragment();
		fragmentList.add(userFansFragment);
	}
	
	
	private void updateUserInfo() {
		txt_back.setText(friendUser.getName());
		WorkApp.finalBitmap.displayCircle(img_head,
				friendUser.getHeadUrl());		
		// Sex is compared as text. "1" and "2" set the male and female styles; any other value
		// keeps the layout's default background, but the age still shows.
		String sex = friendUser.getSex() + "";
		txt_sex.setVisibility(View.VISIBLE);
		if ("1".equals(sex)) {
			txt_sex.setBackgroundResource(R.drawable.square_male);
			txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.male), null, null,
					null);
		} else if ("2".equals(sex)) {
			txt_sex.setBackgroundResource(R.drawable.square_bg_female);
			txt_sex.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.female), null, null,
					null);
		}
		txt_sex.setText(friendUser.getAge() + "");
		txt_qinggan.setVisibility(View.VISIBLE);
		// Status 1 maps to array index 0 and status 2 to index 1; every other status, including 0,
		// also shows index 0.
		switch (friendUser.getEmotionStatus()) {
		case 1:
			txt_qinggan.setText(getResources().getStringArray(R.array.emotion)[friendUser.getEmotionStatus()-1]);
			break;
		case 2:
			txt_qinggan.setText(getResources().getStringArray(R.array.emotion)[friendUser.getEmotionStatus()-1]);
			break;
		default:
			txt_qinggan.setText(getResources().getStringArray(R.array.emotion)[0]);
			break;
		}
		txt_company.setText(friendUser.getCircleName());
		// An empty description leaves whatever text the layout already holds.
		if(!TextUtils.isEmpty(friendUser.getUserDesc())){
			txt_content.setText(friendUser.getUserDesc());
		}
		txt_charm.setText(friendUser.getCharm() +"");
		txt_yuanbao.setText("元宝 " + friendUser.getIngot());
		txt_love.setText("爱币 " + friendUser.getCoin());
		
		tv_tab1.setText("照片 " + friendUser.getPicCount());
		tv_tab2.setText("礼物 " + friendUser.getGiftCount());
		tv_tab3.setText("关注 " +friendUser.getAttentionCount());
		tv_tab4.setText("粉丝 " + friendUser.getFansCount());
		// The label text is the block state that dealIsBlack reads later, so these strings must
		// stay identical to the ones it compares.
		if(friendUser.getIsBlack() == 1){
			txt_isblack.setText("已屏蔽");
		}else{
			txt_isblack.setText("屏蔽消息");
		}
		
		// Both isAttend 1 and 3 count as followed here. This label also drives the optType that
		// dealAttence sends.
		if (friendUser.getIsAttend() == 1 || friendUser.getIsAttend() == 3) {
			txt_attence.setText("已关注");
		}else{
			txt_attence.setText("关注");
		}
		// The list is cleared first so that a later profile load never leaves two head images in
		// it.
		if(!TextUtils.isEmpty(friendUser.getHeadUrl())){
			userUrl.clear();
			userUrl.add(friendUser.getHeadUrl());
		}
	}
	
	/**
	 * 处理黑名单
	 */
	private void dealIsBlack() {
		// The operation comes from the label: "屏蔽消息" sends optType 1 and "已屏蔽" sends optType 2.
		// The target is the code from the intent.
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();

		try {
			dataJson.put("blackUserCode", userCode);
			if (txt_isblack.getText().equals("屏蔽消息")) {
				dataJson.put("optType", 1);
			} else if (txt_isblack.getText().equals("已屏蔽")) {
				dataJson.put("optType", 2);
			}
			json.put("data", dataJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ProgressDialogUtil.startProgress(this, "正在提交");
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_USER_BLOCKED, json,
				new HttpBaseInter() {

					@Override
					public void onFailure(StateException exception, String msg) {
						AlertUtils.showToast(PersonalInfoDetailActivity.this, msg);
						ProgressDialogUtil.stopProgress();
					}

					@Override
					public void onHttpBaseSuccess(int result,
							String resultDesc, String data) {
						ProgressDialogUtil.stopProgress();
						// On success the label flips, so the next tap sends the opposite optType.
						if (txt_isblack.getText().equals("屏蔽消息")) {
							txt_isblack.setText("已屏蔽");
						} else if (txt_isblack.getText().equals("已屏蔽")) {
							txt_isblack.setText("屏蔽消息");
						}
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						// The finish callback toasts the description joined to the numeric code,
						// for example "ok" and 0 show "ok0".
						AlertUtils.showToast(PersonalInfoDetailActivity.this, resultDesc
								+ result);
						ProgressDialogUtil.stopProgress();
					}
				});
	}

	/**
	 * Follows or unfollows the user. The label text decides the operation, in the same way as
	 * dealIsBlack.
	 */
	private void dealAttence() {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			// This uses the code taken from the launching intent, not friendUser, so it works even
			// before the profile has loaded.
			dataJson.put("friendCode", userCode);
			if (txt_attence.getText().equals("关注")) {
				dataJson.put("optType", 1);
			} else if (txt_attence.getText().equals("已关注")) {
				dataJson.put("optType", 2);
			}
			json.put("data", dataJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ProgressDialogUtil.startProgress(this, "正在提交");
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_USER_ATTENCE, json, new HttpBaseInter() {

			@Override
			public void onFailure(StateException exception, String msg) {
				AlertUtils.showToast(PersonalInfoDetailActivity.this, msg);
				ProgressDialogUtil.stopProgress();
			}

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc,
					String data) {
				ProgressDialogUtil.stopProgress();
				// The counts and labels are adjusted only once a profile has loaded; before that,
				// the request goes out but the screen keeps its state.
				if (friendUser != null) {
					if (userFansFragment != null) {
						userFansFragment.reshData();
					}
					// Following with 10 fans shows "粉丝 11" and raises the current user's own
					// attention count by one; unfollowing lowers both. The updated current-user
					// object is then written back to the app.
					int nCount = friendUser.getFansCount();
					UserObject userobject  = WorkApp.getUserMe();
					int nAttence = userobject.getAttentionCount();
					if (txt_attence.getText().equals("关注")) {
						txt_attence.setText("已关注");
						friendUser.setIsAttend(1);
						tv_tab4.setText("粉丝 " + (nCount +1));
						friendUser.setFansCount(nCount+1);
						nAttence++;
					} else if (txt_attence.getText().equals("已关注")) {
						txt_attence.setText("关注");
						friendUser.setIsAttend(0);
						tv_tab4.setText("粉丝 " + (nCount -1));
						friendUser.setFansCount(nCount-1);
						nAttence--;
					}
					userobject.setAttentionCount(nAttence);
					WorkApp.setUserMe(userobject);
				}
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc,
					String data) {
				AlertUtils.showToast(PersonalInfoDetailActivity.this, resultDesc + result);
				ProgressDialogUtil.stopProgress();
			}
		});
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause calls in pairs for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	public int getCotentView() {
		// Layout resource that the base activity inflates. Every @ViewInject id above must exist
		// in it.
		return R.layout.personal_detail_activity;
	}

}
