/*
 * Shows a paged, pull-to-refresh list of ZanEntity items loaded from HttpConfig.URL_VIEWER.
 * initView wires the XListView to getData. getData posts the next page index, merges the parsed
 * reply into the shared zanEntity and turns load-more on or off from the reply's page counters.
 * The hosting activity must implement OnRefreshListener, which is told after each successful
 * refresh. The empty view moves between loading, no-data and reload states, and every retry goes
 * back through getData.
 */
package com.tallavia.work.ui.findFriend;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.MessageNotifyAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.ZanEntity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 谁看过我
 *
 */
public class VisitorFragment extends BaseFragment {
	
	@ViewInject(R.id.lv)
	private XListView listView;
	private MessageNotifyAdapter adapter;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	private OnRefreshListener onRefreshListener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails here at attach time, so a host that does not implement
			// OnRefreshListener is caught at once rather than in a later network callback.
			onRefreshListener = (OnRefreshListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+
					" must implement OnRefreshListener");
		}
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// The null check covers a refresh request that arrives before the injected list view
		// exists.
		if (null != listView) {
			listView.startHeadMore();
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		zanEntity = new ZanEntity();
		// The adapter is handed zanEntity.items once. Afterwards the code only clears and refills
		// that same list and then calls notifyDataSetChanged, so the list object must never be
		// replaced.
		adapter = new MessageNotifyAdapter(getActivity(),2) {
			{
				setDataList(zanEntity.items);
			}
		};
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		loadingNoData();
		listView.haveMoreData(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting the index to 0 makes getData ask for page 1.
				zanEntity.page.pageIndex = 0;
				getData(true);
			}
			@Override
			public void onLoadMore() {
				getData(false);
			}
		},null);
		// The first header refresh therefore also starts from page 1.
		zanEntity.page.pageIndex=0;
		listView.startHeadMore();
	}
	
	@Override
	protected int getCotentView() {
		return R.layout.visitor_fragment_layout;
	}
	
	private ZanEntity zanEntity;
	private void getData(final  boolean refresh){
		initEmptyView(listView,0, R.drawable.load_anim, R.string.loading, null);
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			// The server page is 1-based and one ahead of the stored index. After a reply with
			// pageIndex 2, load-more asks for 3; after a reset to 0 it asks for 1.
			data.put("pageIndex", zanEntity.page.pageIndex + 1);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpBus bus = new HttpBus();
		bus.startHttp(HttpConfig.URL_VIEWER, json, new HttpBaseInter() {
			@Override
			public void onHttpBaseSuccess(int statusCode, String statusMsg, String responseBody)  throws JSONException{
				if(isAdded()){
					listView.stopLoadMore();
					listView.stopRefresh();
					if(!TextUtils.isEmpty(responseBody)){
						ZanEntity data = new Gson().fromJson(responseBody,ZanEntity.class);
						// The stored page is replaced by the server's own counters, so the next
						// request's index comes from the reply, not from a local count.
						zanEntity.page = data.page;
						// A refresh replaces the list, while load-more appends the new page to it.
						if (refresh) {
							zanEntity.items.clear();
						}
						zanEntity.items.addAll(data.items);
						// For example, pageIndex 3 with total 3 stops load-more, while pageIndex 2
						// with total 3 keeps it enabled.
						if (data.page.pageIndex>=data.page.total) {
							listView.haveMoreData(false);
							listView.setPullLoadEnable(false);
						}else{
							listView.haveMoreData(true);
							listView.setPullLoadEnable(true);
						}
						adapter.notifyDataSetChanged();
					}
					loadingNoData();
					listView.stopLoadMore();
					listView.stopRefresh();
					// The host is told with the value 2 only after refreshes, not after load-more.
					if (null != onRefreshListener&&refresh) {
						onRefreshListener.onRefresh(2);
					}
				}
			}
			@Override
			public void onHttpBaseFinished(int statusCode, String statusMsg,	String responseBody) {
				if(isAdded()){
					// The retry keeps the same refresh flag. For load-more the stored page is
					// unchanged, so the same page is asked for again.
					initEmptyView(listView, 0, R.drawable.load_fail_img, R.string.reload, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getData(refresh);
						}
					});
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
			@Override
			public void onFailure(StateException error, String msg) {
				if(isAdded()){
					initEmptyView(listView, 0, R.drawable.load_fail_img, R.string.reload, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getData(refresh);
						}
					});
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
		
	}

	public void loadingNoData(){
		initEmptyView(listView,0, R.drawable.load_fail_img, R.string.no_data, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the no-data view restarts from the first page.
				zanEntity.page.pageIndex = 0;
				getData(true);
			}
		});
	}
	
	DisplayMetrics dm;
	
}
