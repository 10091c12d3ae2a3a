/*
 * Lists ingot recharge packages page by page from the server and starts a payment request when one
 * is tapped. getIngotList posts the next page number. handleData either replaces or extends the
 * adapter's list, then uses the server's total to decide whether load-more is offered. pageIndex
 * is the shared paging state: a refresh resets it to 0, and each reply sets it to the page the
 * server returned. payment only posts the chosen package and shows the reply.
 */
package com.tallavia.work.ui.userMe;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.IngotRechargeAdatper;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.IngotObject;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserPagerIngotModel;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 元宝充值。列出元宝套餐，点选一项即向服务器发起支付，并显示服务器的答复。
 */
public class IngotRechargeActivity extends BaseFragmentActivity {

	private String TAG = IngotRechargeActivity.class.getSimpleName();
	/**
	 * Last page received; requests ask for the next one.
	 */
	private int pageIndex = 0;// 页码
	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	@ViewInject(R.id.txt_yuanbao)
	private TextView txt_yuanbao;

	@ViewInject(R.id.xlistview_friend_message)
	private XListView xlistview;

	/**
	 * Owns the list that handleData clears and fills. It stays empty until the first reply.
	 */
	IngotRechargeAdatper ingotAdapter;

	@Override
	public int getCotentView() {
		return R.layout.activity_ingot_recharge;
	}

	@Override
	public void initView() {
		super.initView();
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("元宝充值");
		// 余额取自缓存的当前用户
		txt_yuanbao.setText(WorkApp.getUserMe().getIngot() + "");

		ingotAdapter = new IngotRechargeAdatper(context);
		ingotAdapter.setDataList(new ArrayList<IngotObject>());
		xlistview.setAdapter(ingotAdapter);
		// 列表带头部和尾部，按位置从列表取条目，点到头尾时取到 null
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IngotObject ingot = (IngotObject) parent.getItemAtPosition(position);
				if (ingot != null) {
					payment(ingot);
				}
			}
		});
		// Both pulls start disabled. handleData turns load-more on when the server reports more
		// rows than are shown.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 0 makes the request ask for page 1, and handleData then replaces
				// the list instead of appending.
				pageIndex = 0;
				getIngotList(false);
			}

			@Override
			public void onLoadMore() {
				getIngotList(true);
			}
		}, TAG);
		xlistview.startHeadMore();
	}

	public void getIngotList(final boolean hasMore) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			// Example: after page 1 has loaded, pageIndex is 1, so load-more asks for page 2; a
			// refresh asks for page 1 again.
			dataJson.put("pageIndex", pageIndex + 1);
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_INGOT_LIST, json, new HttpBaseInter() {

			@Override
			public void onFailure(StateException e, String msg) {
				// The list is left as it was; only the pull header and footer are stopped.
				AlertUtils.showToast(context, "网络不稳，请稍后重试");
				if (xlistview != null) {
					xlistview.stopRefresh();
					xlistview.stopLoadMore();
				}
			}

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				// An empty body leaves the list as it was.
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

	private void handleData(String data, boolean isMore) {
		Gson gson = new Gson();
		UserPagerIngotModel obj = gson.fromJson(data, UserPagerIngotModel.class);
		// A reply missing the page info or the list turns load-more off and leaves the rows as
		// they were.
		if (obj == null || obj.getRespPage() == null || obj.getList() == null) {
			xlistview.setPullLoadEnable(false);
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
		} else {
			RespPageModel page = obj.getRespPage();
			// A page size below 1 is taken as no data: load-more is turned off and the rows are
			// kept.
			if (page.getPageSize() < 1) {
				xlistview.haveMoreData(false);
				xlistview.setPullLoadEnable(false);
				return;
			}
			/************* 更新页码 *****************/
			pageIndex = page.getPageIndex();
			/*************** 更新布局 ******************/
			if (!isMore) {
				// A refresh replaces the rows; load-more appends to them.
				ingotAdapter.getDataList().clear();
			}
			ingotAdapter.getDataList().addAll(obj.getList());
			ingotAdapter.notifyDataSetChanged();
			// Example: a total of 25 with 10 rows shown keeps load-more on; once 25 rows are shown
			// it is turned off.
			if (page.getTotal() > ingotAdapter.getDataList().size()) {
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

	@OnClick({ R.id.txt_back })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 发起支付：把所选套餐发给支付接口，只显示服务器的答复；元宝由服务器入账，本地不改余额。
	 */
	private void payment(IngotObject ingot) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("name", ingot.getName());
			dataJson.put("disPrice", ingot.getDisPrice());
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress dialog is closed again in each callback.
		ProgressDialogUtil.startProgress(this, "正在提交");
		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_PAY_MENT, json, new HttpBaseInter() {
			@Override
			public void onFailure(StateException e, String msg) {
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(IngotRechargeActivity.this, msg);
			}

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(IngotRechargeActivity.this, resultDesc);
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				ProgressDialogUtil.stopProgress();
				AlertUtils.showToast(IngotRechargeActivity.this, resultDesc);
			}
		});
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
