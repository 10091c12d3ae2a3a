/*
 * Shows, page by page, the fans of one user, fetched from URL_GET_USERATTENTION with queryType 2,
 * with the same adapter and layout as the followed-users list. The user code comes from the
 * "userCode" intent extra, or the current user when empty. The pull callbacks set pageIndex and
 * isMore and call getData, which raises isLoading; loadListener's callbacks lower it, stop the
 * indicators and replace or append rows, keeping load-more on only while the server total exceeds
 * the rows held. reshData lets a caller restart loading from outside.
 */
package com.tallavia.work.ui.userMe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.UserAttentionAdatper;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户粉丝界面
 * 
 */
public class UserFansFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = UserFansFragment.class.getSimpleName();
	@ViewInject(R.id.xlistview_friend_message)
	private XListView recommentListView;
	/**
	 * Handed to the adapter in initData; the response callbacks edit rows through
	 * adapter.getDataList().
	 */
	private List<UserObject> dataList;
	private UserAttentionAdatper adapter;

	private String userCode; // 用户编号
	/**
	 * Last page index reported by the server, 0 before any page; requests ask for pageIndex + 1,
	 * e.g. page 3 after page 2.
	 */
	private int pageIndex = 0; // 当前页码

	/**
	 * true appends the response rows; false replaces all rows with them.
	 */
	private boolean isMore = false;// 是否为加载更多
	/**
	 * Raised in getData and lowered by each response callback.
	 */
	private boolean isLoading = false; // 加载是否正在进行

	@Override
	protected int getCotentView() {
		return R.layout.activity_attention;
	}

	@Override
	protected void initView() {
		userCode = getActivity().getIntent().getStringExtra("userCode");
		if(TextUtils.isEmpty(userCode)){
			userCode = WorkApp.getUserMe().getUserCode();
		}

		recommentListView.setOnItemClickListener(this);
		recommentListView.setXListViewListener(xlistViewLoadingListener, TAG);
		// Both pulls start disabled; load-more is enabled only once a response shows more total
		// items than rows loaded.
		recommentListView.setPullRefreshEnable(false);
		recommentListView.setPullLoadEnable(false);
		recommentListView.haveMoreData(true);
		recommentListView.startHeadMore();
	}

	@Override
	protected void initData() {
		dataList = new ArrayList<UserObject>();
		adapter = new UserAttentionAdatper(getActivity());
		adapter.setDataList(dataList);
		recommentListView.setAdapter(adapter);
	}

	/**
	 * 获取粉丝列表
	 */
	private void getData() {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("userCode", userCode);
			data.put("queryType", 2); // 1为关注 2为粉丝
			// One-based paging: pageIndex 0 requests page 1.
			data.put("pageIndex", pageIndex + 1);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isLoading = true;
		new HttpBus().startHttp(HttpConfig.URL_GET_USERATTENTION, json,
				loadListener);
	}

	private XListView.IXListViewListener xlistViewLoadingListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// With a load running, the refresh indicator is stopped, but the method still goes on
			// to reset to page 1 and send a new request.
			if (isLoading) {
				recommentListView.stopRefresh();
			}
			pageIndex = 0;
			isMore = false;
			getData();
		}

		@Override
		public void onLoadMore() {
			// With a load running, the load-more indicator is stopped, and a request for the next
			// page is still sent.
			if (isLoading) {
				recommentListView.stopLoadMore();
			}

			isMore = true;
			getData();
		}
	};

	private HttpBaseInter loadListener = new HttpBaseInter() {
		@Override
		public void onFailure(StateException exception, String responseString) {
			// Nothing is touched once the fragment is no longer added, since getActivity and the
			// list would not be usable.
			if (isAdded()) {
				isLoading = false;
				recommentListView.stopLoadMore();
				recommentListView.stopRefresh();
				AlertUtils.showToast(getActivity(),"网络不稳，请稍后重试");
			}
		}

		@Override
		public void onHttpBaseSuccess(int state, String errorMsg,
				String responseString) throws JSONException {
			if (isAdded()) {
				// A null body only lowers isLoading and leaves the indicators as they are.
				if (responseString == null) {
					isLoading = false;
				} else {
					JSONObject json = new JSONObject(responseString);
					RespPageModel page = null;
					Gson gson = new Gson();
					// A parse failure leaves page null, which the check below treats as no further
					// data.
					try {
						page = gson.fromJson(json.optString("page"),
								RespPageModel.class);
					} catch (Exception e) {
					}
					List<UserObject> circleData = gson.fromJson(
							json.optString("items"),
							new TypeToken<List<UserObject>>() {
							}.getType());
					// A missing page or a page size below 1 means nothing more. Load-more is
					// turned off and the current list is kept.
					if (page == null || page.getPageSize() < 1) {
						recommentListView.haveMoreData(false);
						recommentListView.setPullLoadEnable(false);
						recommentListView.stopLoadMore();
						recommentListView.stopRefresh();
						isLoading = false;
					} else {
						// The server's page index is adopted so load-more continues from it.
						pageIndex = page.getPageIndex();
						if (!isMore) {
							adapter.getDataList().clear();
							adapter.getDataList().addAll(circleData);
						} else {
							adapter.getDataList().addAll(circleData);
						}
						// E.g. total 25 with 20 rows held keeps load-more on; at 25 rows it is
						// switched off.
						if (page.getTotal() > adapter.getDataList().size()) {
							recommentListView.haveMoreData(true);
							recommentListView.setPullLoadEnable(true);
						} else {
							recommentListView.haveMoreData(false);
							recommentListView.setPullLoadEnable(false);
						}
						adapter.notifyDataSetChanged();
						recommentListView.stopLoadMore();
						recommentListView.stopRefresh();
						isLoading = false;
					}
				}
			}
		}

		@Override
		public void onHttpBaseFinished(int state, String errorMsg,
				String responseString) {
			// Lowers the loading flag, stops both indicators and shows the errorMsg passed in.
			if (isAdded()) {
				isLoading = false;
				recommentListView.stopLoadMore();
				recommentListView.stopRefresh();
				AlertUtils.showToast(getActivity(),errorMsg);
			}
		}
	};
	/**
	 * Public entry to restart loading through startHeadMore; does nothing while the list view has
	 * not been injected.
	 */
	public void reshData(){
		if (recommentListView != null) {
			recommentListView.startHeadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter.getDataList().size() > 0) {
			Intent intent = new Intent(getActivity(), PersonalInfoDetailActivity.class);
			// Items are looked up at position - 1, so list position 1 opens adapter item 0.
			intent.putExtra(IntentCom.Intent_USER_CODE, adapter.getItem(position - 1).getUserCode());
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("UserFansFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserFansFragment");
	}
}
