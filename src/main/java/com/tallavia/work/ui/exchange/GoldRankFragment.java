/*
 * Shows a paged ranking list in a pull-to-refresh XListView, fetched from the charm-list endpoint.
 * initView creates a CharmObjectPager and hands its items list to the adapter, so getData's
 * success callback only edits that list and then calls notifyDataSetChanged. The pager's page
 * object carries paging state from one request to the next. A refresh resets pageIndex to 0 and
 * clears the list, while load-more continues from the page the last response returned. The failure
 * callbacks replace the empty view with a retry prompt that repeats the same kind of request.
 */
package com.tallavia.work.ui.exchange;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.GoldRankAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.CharmObjectPager;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldRankFragment extends BaseFragment{
	private GoldRankAdapter adapter;
	@ViewInject(R.id.mylistview)
	private XListView listView;
	public String TAG = GoldRankFragment.class.getSimpleName();
	private DisplayMetrics dm;
	/**
	 * Holds the paging state and the item list shared with the adapter; it is created in initView
	 * before any request is sent.
	 */
	CharmObjectPager charmObjectPager;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExchangeFragment");// 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExchangeFragment");
	}


	@Override
	protected int getCotentView() {
		return R.layout.activity_gold_rank;
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void initView() {
		super.initView();
		dm = new DisplayMetrics();
		// Fills dm with the current display's metrics, so getActivity() must be non-null when
		// initView runs.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		charmObjectPager = new CharmObjectPager();
		// The instance initializer binds the adapter to charmObjectPager.items itself, so every
		// later clear or add on that list is what the adapter shows.
		adapter = new GoldRankAdapter(getActivity(),dm) {
			{
				setDataList(charmObjectPager.items);
			}
		};
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Load-more starts disabled and is turned on only by a response whose pageIndex is below
		// total.
		listView.setPullLoadEnable(false);
		// The no-data prompt is set as the empty view first, and getData replaces it with the
		// loading animation straight away.
		loadingNoData();
		listView.haveMoreData(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 0 makes getData ask for page 1, because it sends pageIndex + 1.
				charmObjectPager.page.pageIndex = 0;
				getData(true);
			}

			@Override
			public void onLoadMore() {
				getData(false);
			}
		}, null);
		charmObjectPager.page.pageIndex = 0;
		getData(true);
	}

	private void getData(final boolean refresh) {
		initEmptyView(listView, 0, R.drawable.load_anim, R.string.loading, null);
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			// Pages are sent one-based. After a refresh the local index is 0, so page 1 is
			// requested; if the response says pageIndex 1 of total 3, the next load-more sends 2.
			data.put("pageIndex", charmObjectPager.page.pageIndex + 1);
			data.put("optType",  2);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_CHARM_LIST, json,
				new HttpBaseInter() {

					@Override
					public void onHttpBaseSuccess(int result, String resultDesc,
							String data) throws JSONException {
						// Callbacks can arrive after the fragment is detached; isAdded() skips all
						// view work in that case.
						if (isAdded()) {
							listView.stopLoadMore();
							listView.stopRefresh();
							// An empty body leaves both the list and the paging state untouched.
							if (TextUtils.isEmpty(data)) {
								
							} else {
								Gson gson = new Gson();
								CharmObjectPager response = gson.fromJson(data, CharmObjectPager.class);
								// Replacing page with the server's copy is what advances the index
								// used by the next load-more.
								charmObjectPager.page = response.page;
								if (refresh) {
									charmObjectPager.items.clear();
								}
								// On refresh only, the user's own entry, when it has a user code,
								// is placed at index 0 ahead of the ranked items.
								if(response.myInfo != null &&response.myInfo.getUserCode()!=null && refresh){
									charmObjectPager.items.add(0, response.myInfo);
								}
								charmObjectPager.items.addAll(response.items);
								// With pageIndex 3 and total 3 paging stops; with pageIndex 2 and
								// total 3 load-more stays enabled.
								if (response.page.pageIndex >= response.page.total) {
									listView.haveMoreData(false);
									listView.setPullLoadEnable(false);
								}else{
									listView.haveMoreData(true);
									listView.setPullLoadEnable(true);
								}
								adapter.notifyDataSetChanged();
							}
							// Sets the no-data prompt as the empty view again, so a success that
							// yields no items leaves a tap-to-refresh view.
							loadingNoData();
							listView.stopLoadMore();
							listView.stopRefresh();
						}
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						if (isAdded()) {
							// Shows the failure image with a tap handler that retries using the
							// same refresh flag.
							initEmptyView(listView, 0, R.drawable.load_fail_img,
									R.string.drag_me, new View.OnClickListener() {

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
					public void onFailure(StateException e, String msg) {
						if (isAdded()) {
							initEmptyView(listView, 0, R.drawable.load_fail_img,
									R.string.drag_me, new View.OnClickListener() {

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

	public void loadingNoData() {
		initEmptyView(listView, 0, R.drawable.load_fail_img, R.string.no_data, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the no-data view restarts loading from the first page.
				charmObjectPager.page.pageIndex = 0;
				getData(true);
			}
		});
	}
	
}
