/*
 * Shows one user's pictures as a paged list. The user code comes from the host activity's intent
 * extra "userCode", or from the signed-in user when that extra is empty. The list's pull gestures
 * call getPicture, which posts the user code and a page number to the picture endpoint. A
 * non-empty reply goes to handleData, which stores the page number, fills the adapter and decides
 * whether load-more stays on. Pull-to-refresh is always off, and load-more starts off. Each
 * network callback returns early when the fragment is no longer added, so a late reply never
 * touches the views.
 */
package com.tallavia.work.ui.userMe;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.PictureListAdatper;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserPagerPictureModel;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户图片列表
 */

public class PictureFragment extends BaseFragment {

	private String TAG = PictureFragment.class.getSimpleName();
	/**
	 * Set only by handleData from the server's page number. It stays 0 until a page is accepted,
	 * so the first load-more asks for page 1.
	 */
	private int pageIndex = 0;// 页码

	@ViewInject(R.id.xlistview_friend_message)
	private XListView xlistview;
	
	PictureListAdatper pictureAdapter;
	BlogModel blogResg;
	private String userCode;

	@Override
	public int getCotentView() {
		return R.layout.picture_fragment;
	}

	@Override
	public void initView() {
		super.initView();
		userCode = getActivity().getIntent().getStringExtra("userCode");
		if(TextUtils.isEmpty(userCode)) {
			userCode = WorkApp.getUserMe().getUserCode();
		}
		
		pictureAdapter = new PictureListAdatper(getActivity());
		xlistview.setAdapter(pictureAdapter);
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// pageIndex holds the last page received, and only handleData changes it. A
				// refresh asks for page 1, so one that fails leaves load-more on the next page.
				getPicture(false);
			}

			@Override
			public void onLoadMore() {
				getPicture(true);
			}
		}, TAG);
	}

	public void reshData() {
		if (xlistview != null) {
			xlistview.startHeadMore();
		}
	}

	@Override
	public void onResume() {
		// Called before super.onResume so the list's header action starts each time the fragment
		// comes back. The null check covers a view that has not been injected yet.
		reshData();
		super.onResume();
		// The same page name is passed to onPageEnd in onPause, so the two calls pair up for this
		// screen.
		MobclickAgent.onPageStart("PictureFragment");
	}

	/**
	 * hasMore picks both the page to ask for and, in handleData, whether rows are appended or
	 * replace the list. A JSONException while building the body is only printed, and the request
	 * is still sent.
	 */
	public void getPicture(final boolean hasMore) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("userCode", userCode);
			// For example, after page 2 has arrived a load-more asks for page 3, while a refresh
			// always asks for page 1.
			dataJson.put("pageIndex", hasMore ? pageIndex + 1 : 1);
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpBus httpBus = new HttpBus();
		httpBus.startHttp(HttpConfig.URL_GET_USERPIC, json,
				new HttpBaseInter() {

					@Override
					public void onFailure(StateException e, String msg) {
						if (!PictureFragment.this.isAdded()) {
							return;
						}
						AlertUtils.showToast(WorkApp.getInstance(), "网络不稳，请稍后重试");
						if (xlistview != null) {
							xlistview.stopRefresh();
							xlistview.stopLoadMore();
						}
					}

					@Override
					public void onHttpBaseSuccess(int result,
							String resultDesc, String data) throws JSONException {
						if (!PictureFragment.this.isAdded()) {
							return;
						}
						// An empty payload leaves the adapter and pageIndex as they were.
						if (TextUtils.isEmpty(data)) {
							return;
						}
						handleData(data, hasMore);
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						if (!PictureFragment.this.isAdded()) {
							return;
						}
						if (xlistview != null) {
							xlistview.stopRefresh();
							xlistview.stopLoadMore();
						}
					}
				});
	}

	/**
	 * There are three outcomes. A reply that lacks its page or list only turns load-more off. A
	 * page size below 1 means no more data, and it returns before pageIndex or the adapter change.
	 * Otherwise it stores the page number and fills the adapter, passing the rows to setLists for
	 * load-more or to setListsClear for a refresh.
	 */
	private void handleData(String data, boolean isMore) {
		Gson gson = new Gson();
		UserPagerPictureModel obj = gson.fromJson(data, UserPagerPictureModel.class);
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
				pictureAdapter.setLists(obj.getList());
			} else {
				pictureAdapter.setListsClear(obj.getList());
			}
			// Load-more stays on while the server total exceeds the rows held. For example, a
			// total of 25 with 20 rows keeps it on, and 25 rows turns it off.
			if (page.getTotal() > pictureAdapter.getLists().size()) {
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
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PictureFragment");
	}
	
	
}
