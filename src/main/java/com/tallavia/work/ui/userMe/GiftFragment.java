/*
 * Shows a paged gift list for a user. The user code comes from the hosting activity's "userCode"
 * intent extra, or from the logged-in user when that extra is empty. Refresh resets the page
 * counter and loads page 1, while load-more asks for the page after the last one the server
 * reported. handleData parses each response with Gson, fills the adapter, and turns load-more on
 * or off by comparing the server total with the number of items loaded. initView ends by starting
 * the list's header refresh.
 */
package com.tallavia.work.ui.userMe;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.UserGiftListAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.GiftModel;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserPagerGiftModel;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftFragment extends BaseFragment {
	private String TAG = GiftFragment.class.getSimpleName();

	@ViewInject(R.id.xlistview_friend_message)
	private XListView xlistview;

	UserGiftListAdapter userGiftAdapter;
	private String userCode;
	/**
	 * This is the last page number reported by the server. Requests send pageIndex + 1, so 0 means
	 * the next request is for page 1.
	 */
	private int pageIndex = 0;
	
	@Override
	public int getCotentView() {
		return R.layout.activity_user_gift;
	}

	@Override
	public void initView() {
		super.initView();
		userCode = getActivity().getIntent().getStringExtra("userCode");
		if(TextUtils.isEmpty(userCode)){
			userCode = WorkApp.getUserMe().getUserCode();
		}
		// The SendGift callback is left empty in this list.
		userGiftAdapter = new UserGiftListAdapter(getActivity(),
				new SendGiftActivity.SendGift() {

					@Override
					public void send(GiftModel giftModel) {

					}


				}, 2);
		xlistview.setAdapter(userGiftAdapter);
		// Both pull gestures start disabled; only handleData enables load-more, once the total
		// shows more items remain.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 0 makes getGifts request page 1 again.
				pageIndex = 0;
				getGifts(false);

			}

			@Override
			public void onLoadMore() {
				getGifts(true);
			}

		}, TAG);
		xlistview.startHeadMore();
	}

	public void getGifts(final boolean hasMore) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject param = new JSONObject();
		try {
			param.put("queryType", 1);
			param.put("userCode", userCode);
			// For example, after the server reports page 2, the next load-more sends pageIndex 3.
			param.put("pageIndex", pageIndex + 1);
			json.put("data", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_GET_USERGIFT, json, new HttpBaseInter() {

			@Override
			public void onFailure(StateException e, String msg) {
				// Callbacks may arrive after the fragment is detached, so the view is touched only
				// while it is still added.
				if (!isAdded() || xlistview == null) {
					return;
				}
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				AlertUtils.showToast(context, "网络不稳，请稍后重试");

			}

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data)  throws JSONException {
				// An empty body returns without changing the list or the load-more state.
				if (!isAdded() ||TextUtils.isEmpty(data)) {
					return;
				}
				handleData(data, hasMore);
			}


			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				if (!isAdded() || xlistview == null) {
					return;
				}
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
			}
		});
	}

	private void handleData(String data, boolean isMore) {
 		// 如果是空列表数据，则列表一页停止加载更多
 		Gson gson = new Gson();
 		UserPagerGiftModel obj = gson.fromJson(data,UserPagerGiftModel.class);
 		// If the page info or the list is missing, load-more is switched off so no further pages
 		// are requested.
 		if(obj != null && obj.getRespPage() != null && obj.getList() != null ){
 			RespPageModel page = obj.getRespPage();
 			if(page != null){
 				// 服务端返回的页号
 				if (page.getPageSize() < 1) {
 					xlistview.haveMoreData(false);
 					xlistview.setPullLoadEnable(false);
 					xlistview.stopRefresh();
 					xlistview.stopLoadMore();
 				} else {
 					// The counter is taken from the server's reply rather than incremented
 					// locally, so a failed request does not advance it.
 					pageIndex = page.getPageIndex();
 					if (isMore) { //加载更多时
 						// Load-more passes the page to setLists, while refresh uses setListsClear.
 						userGiftAdapter.setLists(obj.getList());
 					} else {      // 刷新时
 						userGiftAdapter.setListsClear(obj.getList());
 					}
 					// For example, with total 25 and 20 items held, load-more stays on; with 25
 					// held, it turns off.
 					if(page.getTotal() > userGiftAdapter.getLists().size()){
 						xlistview.haveMoreData(true);
 						xlistview.setPullLoadEnable(true);
 					}else{
 						xlistview.haveMoreData(false);
 						xlistview.setPullLoadEnable(false);
 					}
 					xlistview.stopRefresh();
 					xlistview.stopLoadMore();
 				}
 			}
 		}else{
 			xlistview.setPullLoadEnable(false);
 			xlistview.stopRefresh();
 			xlistview.stopLoadMore();
 		}
    
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("GiftFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GiftFragment");
	}

}
