/*
 * Lists topics in an XListView and shows the user's own topics as rows inside a header container.
 * Each onResume empties that container and fires two independent requests. One fetches the user's
 * topics, which addTopicView inflates into the header; the other fetches the full topic list,
 * which replaces the adapter's data. The isLoading flag is set by getData and cleared by the
 * callbacks, so a pull gesture made while a request is pending only stops its indicator. doAtten
 * posts a follow request and, on success, moves the topic from the list into the header without
 * reloading.
 */
package com.tallavia.work.ui.exchange;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.TopicAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.ui.message.TruthDareListActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 话题列表
 */
public class HuatiActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private final static String TAG = TruthDareListActivity.class.getSimpleName();

	@ViewInject(R.id.mylistview)
	private XListView recommentListView;

	@ViewInject(R.id.txt_back)
	private TextView txt_back;
	
	/**
	 * Found in the inflated header by addHeaderView; onResume and addTopicView both use it, so it
	 * has to be set before the first onResume.
	 */
	private LinearLayout ll_mytop;

	private TopicAdapter adapter;
	private List<TopicObject> dataList;
	/**
	 * Set by the gesture listener before getData, but the load callback ignores it, since every
	 * successful load replaces the whole list.
	 */
	private boolean isMore = false;
	/**
	 * True from getData until a loadListener callback clears it; loadMyListener also clears it
	 * when its body is null.
	 */
	private boolean isLoading = false;

	/**
	 * 刷新事件管理
	 */
	private XListView.IXListViewListener xlistViewLoadingListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// A gesture during a pending request only hides the indicator instead of starting a
			// second request.
			if (isLoading) {
				recommentListView.stopRefresh();
			} else {
				isMore = false;
				getData();
			}
		}

		@Override
		public void onLoadMore() {
			if (isLoading) {
				recommentListView.stopLoadMore();
			} else {
				isMore = true;
				getData();
			}
		}
	};

	@Override
	protected int getCotentView() {
		return R.layout.activity_topic;
	}

	@Override
	protected void initView() {
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText("话题");
		recommentListView.setOnItemClickListener(this);
		recommentListView.setXListViewListener(xlistViewLoadingListener, TAG);
		// Both pull gestures start disabled; each onHttpBaseSuccess callback first enables
		// load-more when a response arrives.
		recommentListView.setPullRefreshEnable(false);
		recommentListView.setPullLoadEnable(false);
	}

	@Override
	protected void initData() {
		addHeaderView();
		// dataList is handed to the adapter, and later changes go through adapter.getDataList().
		dataList = new ArrayList<TopicObject>();
		adapter = new TopicAdapter(this);
		adapter.setDataList(dataList);
		recommentListView.setAdapter(adapter);
		recommentListView.setPullLoadEnable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		
		// Clearing first keeps the header from piling up duplicate rows, since getMyTopic appends
		// views on every resume.
		this.ll_mytop.removeAllViews();
		
		// The two requests run independently, and neither waits for the other.
		getMyTopic();

		getData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 添加头部
	 */
	private void addHeaderView() {
		View headerView = getLayoutInflater().inflate(R.layout.activity_topic_viewhead, null);
		// Local helper that takes the header view and resolves ll_mytop from it rather than from
		// the activity layout.
		findViewById(headerView);
		recommentListView.addHeaderView(headerView);
	}

	private void findViewById(View headerView) {
		ll_mytop = (LinearLayout)headerView.findViewById(R.id.ll_mytop);
	}
	
	private void getMyTopic(){
		JSONObject json = HttpJsonData.getJsonBase();
		// Sends only the base JSON, with no data payload.
		new HttpBus().startHttp(HttpConfig.URL_MyTopList, json, loadMyListener);
	}
	
	private void getData() {
		JSONObject json = HttpJsonData.getJsonBase();
		// The flag is raised before the request so that gestures arriving in the meantime are
		// ignored.
		isLoading = true;
		new HttpBus().startHttp(HttpConfig.URL_TopList, json, loadListener);
	}
	
	private HttpBaseInter loadMyListener = new HttpBaseInter() {

		@Override
		public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
			recommentListView.setPullLoadEnable(true);
			// A null body only clears isLoading here; no header rows are added.
			if (data == null) {
				isLoading = false;
			} else {
				Gson gson = new Gson();
				// The body must be a JSON array of topics; the TypeToken keeps the generic element
				// type for Gson.
				List<TopicObject> myTopics = gson.fromJson(data, new TypeToken<List<TopicObject>>() {
				}.getType());
				addTopicView(myTopics);
			}
		}

		@Override
		public void onHttpBaseFinished(int result, String resultDesc, String data) {

		}

		@Override
		public void onFailure(StateException e, String msg) {

		}
	};


	private HttpBaseInter loadListener = new HttpBaseInter() {

		@Override
		public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
			recommentListView.setPullLoadEnable(true);
			if (data == null) {
				isLoading = false;
			} else {
				Gson gson = new Gson();
				List<TopicObject> circleData = gson.fromJson(data, new TypeToken<List<TopicObject>>() {
				}.getType());
				// The whole list is replaced rather than appended to, so a refresh and a load-more
				// produce the same result.
				adapter.getDataList().clear();
				adapter.getDataList().addAll(circleData);
				// Paging is then switched off, so the list always behaves as a single page.
				recommentListView.haveMoreData(false);
				recommentListView.setPullLoadEnable(false);
				adapter.notifyDataSetChanged();
				recommentListView.stopLoadMore();
				recommentListView.stopRefresh();
				isLoading = false;
			}
		}

		@Override
		public void onHttpBaseFinished(int result, String resultDesc, String data) {
			// Clears the loading state and the indicators, then shows the server's description as
			// a toast.
			isLoading = false;
			if (recommentListView != null) {
				recommentListView.stopLoadMore();
				recommentListView.stopRefresh();
			}
			AlertUtils.showToast(context, resultDesc);
		}

		@Override
		public void onFailure(StateException e, String msg) {
			recommentListView.stopLoadMore();
			recommentListView.stopRefresh();
			AlertUtils.showToast(context, "网络不稳，请稍后重试");

			isLoading = false;
		}
	};

	@OnClick({R.id.txt_back})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void addTopicView(final List<TopicObject> topobjs){
		// Null or empty input adds nothing.
		if(topobjs == null || topobjs.size() <= 0){
			return;
		}
		for (int i = 0; i < topobjs.size(); i++) {
			// Copy of the loop index for the click listener, which can capture only an effectively
			// final variable.
			final int j = i;
			View view = LayoutInflater.from(this).inflate(R.layout.topic_item, null);
			// INVISIBLE hides the add control but keeps its space in the row layout.
			view.findViewById(R.id.ll_add).setVisibility(View.INVISIBLE);
			((TextView)view.findViewById(R.id.textView1)).setText(topobjs.get(i).getTitle());
			((TextView)view.findViewById(R.id.textView4)).setText(topobjs.get(i).getAttentCount()+"关注 | "+topobjs.get(i).getCommentCount()+"新内容");
			WorkApp.finalBitmap.display((ImageView)view.findViewById(R.id.imageView1), topobjs.get(i).getPicPath());
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HuatiCircleActivity.class);
					// The TopicObject itself is passed as the extra, so it must be a type
					// Intent.putExtra accepts, such as Serializable or Parcelable.
					intent.putExtra(IntentCom.Intent_Top_Code, topobjs.get(j));
					startActivity(intent);
				}
			});
			ll_mytop.addView(view);
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.getDataList().size();
	}
	
	/**
	 * Posts a follow request with optType 1 and the topic's code, and shows a progress dialog
	 * until one of the callbacks dismisses it.
	 */
	public void doAtten(final TopicObject topicObj) {
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("optType", 1);
			dataJson.put("topicCode", topicObj.getTopicCode());
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ProgressDialogUtil.startProgress(this, "正在提交");
		new HttpBus().startHttp(HttpConfig.URL_AttentTop, json, new HttpBaseInter() {

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) {
				ProgressDialogUtil.stopProgress();
				// On success the topic is removed from the list and updated locally (follow flag
				// set, count +1, so 12 becomes 13), then appended to the header through
				// addTopicView.
				adapter.getDataList().remove(topicObj);
				List<TopicObject> topicObjs = new ArrayList<TopicObject>();
				topicObj.setIsAttent(1);
				topicObj.setAttentCount(topicObj.getAttentCount()+1);
				topicObjs.add(topicObj);
				addTopicView(topicObjs);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				// Shows resultDesc with the numeric result code appended directly, with no
				// separator.
				AlertUtils.showToast(HuatiActivity.this, resultDesc+result);
				ProgressDialogUtil.stopProgress();
			}

			@Override
			public void onFailure(StateException e, String msg) {
				AlertUtils.showToast(HuatiActivity.this, msg);
				ProgressDialogUtil.stopProgress();
			}
		});
	}
}
