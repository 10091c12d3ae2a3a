/*
 * Lists the gifts page by page and sends one to a user. That user is the intent's "userCode", or
 * the signed-in user when that extra is empty. Tapping a gift reaches the SendGift callback, which
 * opens GiftItemInfoDialog with the gift and user code. A confirmed result goes to sendGift, which
 * posts the gift and friend codes. On success it lowers the cached ingot balance by the gift's
 * cost, returns the gift to the caller and closes the screen. The header shows the current ingot
 * balance, and the right button opens the ingot recharge screen.
 */
package com.tallavia.work.ui.userMe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.UserGiftListAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.GiftModel;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.model.UserPagerGiftModel;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 送礼物
 */

public class SendGiftActivity extends BaseFragmentActivity {

	private String TAG = SendGiftActivity.class.getSimpleName();
	/**
	 * Holds the last page number accepted by handleData, and onRefresh lowers it by one before
	 * each refresh. It starts at 0, so the first request asks for page 1.
	 */
	private int pageIndex = 0;// 页码
	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	@ViewInject(R.id.txt_yuanbao)
	private TextView txt_yuanbao;

	@ViewInject(R.id.xlistview_friend_message)
	private XListView xlistview;
	
	private String userCode;

	UserGiftListAdapter userGiftAdapter;

	@Override
	public int getCotentView() {
		return R.layout.activity_send_gift;
	}

	@Override
	public void initView() {
		super.initView();
		userCode = getIntent().getStringExtra("userCode");
		if(TextUtils.isEmpty(userCode)) {
			userCode = WorkApp.getUserMe().getUserCode();
		}
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("赠送礼物");
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("优惠充值");
		// getIngot is numeric, so appending "" turns it into text. The int overload of
		// TextView.setText would treat the value as a string resource id.
		txt_yuanbao.setText(WorkApp.getUserMe().getIngot() + "");

		userGiftAdapter = new UserGiftListAdapter(context, new SendGift() {

			@Override
			public void send(GiftModel giftModel) {
				if (giftModel != null) {
					Intent intent = new Intent();
					intent.setClass(SendGiftActivity.this, GiftItemInfoDialog.class);
					intent.putExtra(IntentCom.Intent_GIFT_OBJECT, giftModel);
					intent.putExtra(IntentCom.Intent_USER_CODE, userCode);
					// Request code 1 is passed, but onActivityResult checks only the result code.
					startActivityForResult(intent, 1);
				}

			}
		}, 1);
		xlistview.setAdapter(userGiftAdapter);
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// getGiftList always asks for pageIndex + 1, so lowering it first makes a refresh
				// ask for the page last received. For example, with pageIndex at 3 it becomes 2
				// and page 3 is requested. If that request fails, pageIndex stays at 2.
				pageIndex -= 1;
				getGiftList(false);
			}

			@Override
			public void onLoadMore() {
				getGiftList(true);
			}
		}, TAG);
		// This runs after the listener is set, so the header action starts with the callbacks
		// already in place.
		xlistview.startHeadMore();
	}

	public void getGiftList(final boolean hasMore) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			// Both paths ask for pageIndex + 1. hasMore only decides, in handleData, whether the
			// rows are appended or replace the list.
			dataJson.put("pageIndex", pageIndex + 1);
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_GIFT_LIST, json, new HttpBaseInter() {

			@Override
			public void onFailure(StateException e, String msg) {
				AlertUtils.showToast(context, "网络不稳，请稍后重试");
				if (xlistview != null) {
					xlistview.stopRefresh();
					xlistview.stopLoadMore();
				}
			}

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				if (TextUtils.isEmpty(data)) {
					return;
				}
				handleData(data, hasMore);
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				if (xlistview != null) {
					xlistview.stopRefresh();
					xlistview.stopLoadMore();
				}
			}
		});
	}

	@OnClick({ R.id.txt_back, R.id.txt_right })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_right:
			openIngotRecharge();
			break;
		default:
			break;
		}
	}

	private void openIngotRecharge() {
		Intent intent = new Intent();
		intent.setClass(context, IngotRechargeActivity.class);
		startActivity(intent);

	}

	/**
	 * Follows the same rules as the paged handling elsewhere. Missing page or list data turns
	 * load-more off, and a page size below 1 returns with pageIndex untouched. Otherwise pageIndex
	 * takes the server's page number.
	 */
	private void handleData(String data, boolean isMore) {
		Gson gson = new Gson();
		UserPagerGiftModel obj = gson.fromJson(data, UserPagerGiftModel.class);
		if (obj == null || obj.getRespPage() == null || obj.getList() == null) {
			xlistview.setPullLoadEnable(false);
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
		} else {
			RespPageModel page = obj.getRespPage();
			if (page != null && page.getPageSize() < 1) {
				xlistview.haveMoreData(false);
				xlistview.setPullLoadEnable(false);
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				return;
			}
			/************* 更新页码 *****************/
			pageIndex = page.getPageIndex();
			/*************** 更新布局 ******************/
			if (isMore) {
				userGiftAdapter.setLists(obj.getList());
			} else {
				userGiftAdapter.setListsClear(obj.getList());
			}
			// For example, a total of 12 with 10 gifts held keeps load-more on. Once 12 are held,
			// it turns off.
			if (page.getTotal() > userGiftAdapter.getLists().size()) {
				xlistview.haveMoreData(true);
				xlistview.setPullLoadEnable(true);
			} else {
				xlistview.haveMoreData(false);
				xlistview.setPullLoadEnable(false);
			}
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A gift is sent only when the dialog returns it confirmed under "data".
		if (RESULT_OK == resultCode) {
			GiftModel giftModel = (GiftModel) data.getSerializableExtra("data");
			if (giftModel != null) {
				sendGift(giftModel);
			}
		}
	}

	/**
	 * giftModel is final so that the success callback can return it to the caller and read its
	 * ingot cost.
	 */
	private void sendGift(final GiftModel giftModel) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("giftCode", giftModel.getGiftCode());
			dataJson.put("friendCode", userCode);
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialogUtil.startProgress(this, "正在提交");
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_SEND_GIFT, json, new HttpBaseInter() {
			@Override
			public void onFailure(StateException e, String msg) {
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(SendGiftActivity.this, msg);
				// The screen closes on a failed send as well, after the message is shown.
				finish();
			}

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(SendGiftActivity.this, resultDesc);
				Intent intent = new Intent();
				intent.putExtra("data", giftModel);
				setResult(RESULT_OK, intent);
				UserObject userObject = WorkApp.getUserMe();
				// The balance is updated on the client from the gift's own cost and is not read
				// from the reply. For example, 100 ingots minus a gift costing 30 leaves 70.
				// setUserMe then stores the updated user for other screens.
				int ningot = userObject.getIngot() - giftModel.getIngotCount();
				userObject.setIngot(ningot);
				WorkApp.setUserMe(userObject);
				finish();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(SendGiftActivity.this, resultDesc);
				finish();
			}
		});
	}

	/**
	 * The gift adapter calls this with the gift the user tapped. It is used to open the
	 * confirmation dialog.
	 */
	public interface SendGift {
		public void send(GiftModel giftModel);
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
}
