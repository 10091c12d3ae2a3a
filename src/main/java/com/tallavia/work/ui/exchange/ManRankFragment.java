/*
 * Shows a ranking list fetched page by page from the charm list endpoint with optType 3.
 * charmObjectPager holds both the paging state and the rows: its items list is handed to the
 * adapter, and each response replaces its page and adds rows to items before notifying the
 * adapter. A pull-down resets pageIndex to 0 and clears the rows. A pull-up asks for the page
 * after the one last returned, until the response's page index reaches its total.
 */
package com.tallavia.work.ui.exchange;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.GirlRankAdapter;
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

public class ManRankFragment extends BaseFragment {
	public String TAG = ManRankFragment.class.getSimpleName();
	@ViewInject(R.id.mylistview)
	private XListView listView;

	private GirlRankAdapter adapter;

	private DisplayMetrics dm;

	@Override
	protected int getCotentView() {
		return R.layout.activity_man_rank;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExchangeFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExchangeFragment");
	}

	@Override
	protected void initView() {
		super.initView();
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		charmObjectPager = new CharmObjectPager();
		// The initializer block runs during construction and reads charmObjectPager.items, so
		// charmObjectPager must be created first, as the line before does.
		adapter = new GirlRankAdapter(getActivity(), dm) {
			{
				setDataList(charmObjectPager.items);
			}
		};
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// Sets the no-data view before the first request; getData then replaces it at once with
		// the loading view.
		loadingNoData();
		listView.haveMoreData(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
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

	CharmObjectPager charmObjectPager;

	private void getData(final boolean refresh) {
		initEmptyView(listView, 0, R.drawable.load_anim, R.string.loading, null);
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			// The sent index is one more than the stored one: after a refresh resets it to 0, page
			// 1 is requested, and after a response reporting page 2, a pull-up asks for page 3.
			data.put("pageIndex", charmObjectPager.page.pageIndex + 1);
			data.put("optType", 3);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpBus bus = new HttpBus();
		bus.startHttp(HttpConfig.URL_CHARM_LIST, json, new HttpBaseInter() {
			@Override
			public void onHttpBaseSuccess(int result, String resultDesc,
					String data) throws JSONException {
				// Responses that arrive after the fragment is detached are dropped, so the list
				// and adapter are not touched.
				if (ManRankFragment.this.isAdded()) {
					listView.stopLoadMore();
					listView.stopRefresh();
					if (!TextUtils.isEmpty(data)) {
						CharmObjectPager response = new Gson().fromJson(data,
								CharmObjectPager.class);
						charmObjectPager.page = response.page;
						if (refresh) {
							charmObjectPager.items.clear();
						}
						// The user's own entry goes to the head only on a refresh, so it appears
						// once and is not added again with each further page.
						if (response.myInfo != null
								&& response.myInfo.getUserCode() != null
								&& refresh)
							charmObjectPager.items.add(0, response.myInfo);
						charmObjectPager.items.addAll(response.items);
						// Example: page 5 of total 5 turns pull-up off, while page 3 of 5 keeps it
						// on.
						if (response.page.pageIndex >= response.page.total) {
							listView.haveMoreData(false);
							listView.setPullLoadEnable(false);
						} else {
							listView.haveMoreData(true);
							listView.setPullLoadEnable(true);
						}
						adapter.notifyDataSetChanged();
					}
					// Resets the empty view to no-data, with a tap that reloads from the first
					// page.
					loadingNoData();
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc,
					String data) {
				if (ManRankFragment.this.isAdded()) {
					// The retry tap repeats the same kind of request, refresh or load-more; a
					// load-more uses the stored pageIndex.
					initEmptyView(listView, 0, R.drawable.load_anim,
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
				if (ManRankFragment.this.isAdded()) {
					initEmptyView(listView, 0, R.drawable.load_anim,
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
		initEmptyView(listView, 0, R.drawable.load_anim, R.string.no_data,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						charmObjectPager.page.pageIndex = 0;
						getData(true);
					}
				});
	}

}
