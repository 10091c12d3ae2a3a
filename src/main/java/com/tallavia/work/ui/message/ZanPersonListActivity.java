/*
 * Shows the users who liked one blog post, given by the blog code intent extra, and opens a user's
 * profile on tap. initView sets up the list only when a blog code is present, and initData creates
 * the adapter over dataList. Refresh and load-more in xlistViewLoadingListener set pageIndex and
 * isMore, then call getData, which posts the query to loadListener. isLoading is set before each
 * request and cleared on every response path, so a gesture made while a request is in flight is
 * dropped.
 */
package com.tallavia.work.ui.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.UserAttentionAdatper;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞人员列表
 *
 */
public class ZanPersonListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = ZanPersonListActivity.class.getSimpleName();

	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	@ViewInject(R.id.xlistview_friend_message)
	private XListView recommentListView;
	private UserAttentionAdatper adapter;
	/**
	 * Handed to the adapter in initData; responses change it in place through the adapter.
	 */
	private List<UserObject> dataList;
	private String blogCode;
	/**
	 * The page index the server last reported; getData requests pageIndex + 1.
	 */
	private int pageIndex = 0;
	/**
	 * False for a refresh, which replaces the list, and true for load-more, which appends to it.
	 */
	private boolean isMore = false;

	@Override
	protected int getCotentView() {
		return R.layout.activity_zan_list;
	}

	@Override
	protected void initView() {
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("点赞人员列表");
		blogCode = getIntent().getStringExtra(IntentCom.Intent_BLOG_CODE);
		// Without a blog code no listeners are set, and the list stays empty.
		if(!TextUtils.isEmpty(blogCode)){
			recommentListView.setOnItemClickListener(this);
			recommentListView.setXListViewListener(xlistViewLoadingListener,
					TAG);
			recommentListView.setPullRefreshEnable(false);
			recommentListView.setPullLoadEnable(false);
			// Marks more data as available before the first load.
			recommentListView.haveMoreData(true);
			recommentListView.startHeadMore();
		}
	}

	@Override
	protected void initData() {
		dataList = new ArrayList<UserObject>();
		adapter = new UserAttentionAdatper(this);
		adapter.setDataList(dataList);
		recommentListView.setAdapter(adapter);
	}

	/**
	 * True from the moment a request is sent until any callback runs.
	 */
	private boolean isLoading = false;
	private void getData() {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("blogCode", blogCode);
			data.put("pageIndex", pageIndex+1);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isLoading = true;
		new HttpBus().startHttp(HttpConfig.URL_ZAN_LIST, json,
				loadListener);
	}
	@OnClick(R.id.txt_back)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			onBackPressed();
			break;
		default:
			break;

		}
	}
	private XListView.IXListViewListener xlistViewLoadingListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// A refresh made while a request is in flight only stops the indicator and is
			// otherwise ignored.
			if (isLoading) {
				recommentListView.stopRefresh();
				return;
			}
			pageIndex = 0;
			isMore = false;
			getData();
		}

		@Override
		public void onLoadMore() {
			if (isLoading) {
				recommentListView.stopLoadMore();
				return;
			}
			isMore = true;
			getData();
		}
	};
	private HttpBaseInter loadListener = new HttpBaseInter() {

		@Override
		public void onHttpBaseSuccess(int result, String message, String data)
				throws JSONException {
			// Pull-to-load is turned on first and may be turned off again below, once the page
			// data is read.
			recommentListView.setPullLoadEnable(true);
			// A null body only clears isLoading; the list and indicators are left as they are.
			if (data == null) {
				isLoading = false;
				return;
			}
			JSONObject json = new JSONObject(data);
			RespPageModel page = null;
			Gson gson = new Gson();
			try {
				page = gson.fromJson(json.optString("page"),
						RespPageModel.class);
			} catch (Exception e) {
			}
			List<UserObject> circleData = gson.fromJson(json.optString("items"),
					new TypeToken<List<UserObject>>() {
					}.getType());
			// Missing items count as an empty page, so a refresh that returns none clears the
			// list.
			if (circleData == null) {
				circleData = new ArrayList<UserObject>();
			}
			// No page, or a page size below 1, counts as no more data, and the shown list is left
			// unchanged.
			if (page == null || page.getPageSize() < 1) {
				recommentListView.haveMoreData(false);
                recommentListView.setPullLoadEnable(false);
				recommentListView.stopLoadMore();
				recommentListView.stopRefresh();
				isLoading = false;
			} else {
				pageIndex = page.getPageIndex();
				// Example: if 20 users are shown, a refresh returning 10 leaves 10, while a
				// load-more returning 10 leaves 30.
				if (!isMore) {
					adapter.getDataList().clear();
					adapter.getDataList().addAll(circleData);
				} else {
					adapter.getDataList().addAll(circleData);
				}
				// Pull-to-load stays on only while the server's total is above the number of rows
				// loaded.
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

		@Override
		public void onHttpBaseFinished(int result, String resultDesc, String data) {
			isLoading = false;
			if (recommentListView != null) {
				recommentListView.stopLoadMore();
				recommentListView.stopRefresh();
			}
			// Shows the server's result description as a toast.
			AlertUtils.showToast(context, resultDesc);
		}

		@Override
		public void onFailure(StateException e, String msg) {
			recommentListView.stopLoadMore();
			recommentListView.stopRefresh();
			// A failure keeps the list and shows a fixed network message.
			AlertUtils.showToast(context,
					"网络不稳，请稍后重试");
			isLoading = false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while the list is empty; otherwise the header row shifts the index by
		// one.
		if(adapter.getDataList().size()>0){
			Intent intent = new Intent(context,PersonalInfoDetailActivity.class);
			intent.putExtra(IntentCom.Intent_USER_CODE, adapter.getItem(position-1).getUserCode());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics session is paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
