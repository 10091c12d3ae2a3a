/*
 * Loads the prize list page by page from URL_PRIZE_LIST into an XListView and opens
 * ExchangeItemInfoDialog for a tapped prize. The list view, adapter and page counter are static,
 * so every instance shares one paging state. exchangeFragment keeps the latest instance so the
 * dialog can call refresh after an exchange. getGiftList asks for the page after the stored one,
 * and handleData parses the reply, stores the returned page number, replaces or appends rows and
 * turns loading more on or off.
 */
package com.tallavia.work.ui.exchange;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.help.utils.LogUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.ExchangeAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.ExchangeModel;
import com.tallavia.work.model.ExchangePagerModel;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeFragment extends BaseFragment {
	@ViewInject(R.id.xlistview_friend_message)
	private static XListView xlistview;
	public static String TAG = ExchangeFragment.class.getSimpleName();
	private static ExchangeAdapter adapter;
	/**
	 * Last page number the server returned, 0 before any load; requests ask for pageIndex + 1, so
	 * 0 fetches page 1.
	 */
	private static int pageIndex = 0;
	public static ExchangeFragment exchangeFragment;

	@ViewInject(R.id.tv_value)
	private TextView tv_value;

	/**
	 * Starts again from the first page, which replaces the list; load more brings the later pages.
	 */
	public void refresh() {
		pageIndex = 0;
		getGiftList(false);
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExchangeFragment");
		// The balance is read each time the page resumes, so a deduction made by
		// ExchangeItemInfoDialog shows once the user comes back.
		tv_value.setText("爱币:" + WorkApp.userMe.getCoin());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExchangeFragment");
	}



	@Override
	protected int getCotentView() {
		return R.layout.activity_exchange_fragment;
	}
	@Override
	protected void initData() {
		super.initData();
		exchangeFragment = this;
	}
	@Override
	protected void initView() {
		super.initView();
		adapter = new ExchangeAdapter(getActivity(), new SendGift() {

			@Override
			public void send(ExchangeModel exchangeModel) {
				// The tapped prize goes to the dialog as a serializable extra; a null model opens
				// nothing.
				if (null != exchangeModel) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ExchangeItemInfoDialog.class);
					intent.putExtra(IntentCom.Intent_EXCHANGE_OBJECT,
							exchangeModel);
					startActivity(intent);
				}
			}

		});
		xlistview.setAdapter(adapter);

		// Both pulls start disabled. handleData switches loading more on while the server holds more rows.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				getGiftList(false);
			}

			@Override
			public void onLoadMore() {
				getGiftList(true);
			}

		}, TAG);

		xlistview.startHeadMore();

	}

	public void getGiftList(final boolean isMore) {

		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			// A JSONException here is only printed, and the request is still sent with whatever
			// the envelope holds.
			dataJson.put("pageIndex", pageIndex + 1);
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpBus().startHttp(HttpConfig.URL_PRIZE_LIST, json,
				new HttpBaseInter() {

					@Override
					public void onFailure(StateException stateException,
							String errorMessage) {
						// The reply can arrive after the fragment is detached, so isAdded gates
						// the toast and the list updates.
						if (isAdded()) {
							LogUtils.e(TAG, stateException);
							AlertUtils.showToast(context, "网络不稳，请稍后重试");
							if (xlistview != null) {
								xlistview.stopRefresh();
								xlistview.stopLoadMore();
							}
						}
					}

					@Override
					public void onHttpBaseSuccess(int code, String message,
							String respData) throws JSONException {
						if (isAdded() && !TextUtils.isEmpty(respData)) {
							handleData(respData, isMore);
						}
					}

					@Override
					public void onHttpBaseFinished(int code, String message,
							String errorResult) {
						if (isAdded() && null != xlistview) {

							xlistview.stopRefresh();
							xlistview.stopLoadMore();
						}
					}

				});
	}

	private static void handleData(String data, boolean isMore) {
		Gson gson = new Gson();
		ExchangePagerModel obj = gson.fromJson(data, ExchangePagerModel.class);

		// A reply missing the page block or the list leaves the rows as they were and only ends
		// the pull animations.
		if (obj != null && obj.getRespPage() != null && obj.getList() != null) {

			RespPageModel page = obj.getRespPage();

			// A page size below 1 counts as no more data, and the adapter and pageIndex are left
			// unchanged.
			if (page != null && page.getPageSize() < 1) {
				xlistview.haveMoreData(false);
				xlistview.setPullLoadEnable(false);

			} else {
				pageIndex = page.getPageIndex();
				if (isMore) {
					adapter.setLists(obj.getList());
				} else {
					adapter.setListsClear(obj.getList());
				}

				// More rows exist while the total exceeds the rows covered so far. With total 25,
				// page 2 and size 10, 25 > 20 holds, so loading more stays on; at page 3, 25 > 30
				// fails and it turns off.
				if (page.getTotal() > page.getPageIndex() * page.getPageSize()) {
					xlistview.haveMoreData(true);
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.haveMoreData(false);
					xlistview.setPullLoadEnable(false);
				}
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
			}
		} else {
			xlistview.setPullLoadEnable(false);
			xlistview.stopRefresh();
			xlistview.stopLoadMore();
		}
	}

	public interface SendGift {
		public void send(ExchangeModel giftModel);
	}

}
