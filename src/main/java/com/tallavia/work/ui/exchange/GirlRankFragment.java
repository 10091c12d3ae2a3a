/*
 * Loads the charm ranking (optType 1) from URL_CHARM_LIST page by page into an XListView. The
 * adapter is given the same items list that charmObjectPager owns, so replies are merged into that
 * list in place and notifyDataSetChanged redraws it. A refresh clears the rows and, when the reply
 * carries the user's own entry, puts it first; load more appends. After each reply the server's
 * page block replaces the local one, and the empty view switches between loading, no data and a
 * failure with retry.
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

public class GirlRankFragment extends BaseFragment {

	@ViewInject(R.id.mylistview)
	private XListView listView;
	private GirlRankAdapter adapter;
	private DisplayMetrics dm;

	CharmObjectPager charmObjectPager;
	public String TAG = GirlRankFragment.class.getSimpleName();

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
	protected int getCotentView() {
		return R.layout.activity_girl_rank;
	}

	@Override
	protected void initView() {
		super.initView();
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		charmObjectPager = new CharmObjectPager();
		adapter = new GirlRankAdapter(getActivity(), dm) {
			{
				// The instance initializer runs while the adapter is built and shares the items
				// list by reference. That list must only be cleared or added to, never replaced,
				// or the adapter would keep showing the old one.
				setDataList(GirlRankFragment.this.charmObjectPager.items);
			}
		};

		listView.setAdapter(adapter);

		// 设置下拉刷新和更多
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// The list starts with the no-data empty view, whose tap reloads from page 1.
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

		// A pageIndex of 0 makes getData ask for page 1.
		charmObjectPager.page.pageIndex = 0;
		getData(true);
	}

	private void getData(final boolean refresh) {
		// Every request first switches the empty view to the loading animation.
		initEmptyView(listView, 0, R.drawable.load_anim, R.string.loading, null);
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("pageIndex", charmObjectPager.page.pageIndex + 1);
			data.put("optType", 1);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new HttpBus().startHttp(HttpConfig.URL_CHARM_LIST, json,
				new HttpBaseInter() {

					@Override
					public void onHttpBaseSuccess(int code, String message,
							String respData) throws JSONException {
						if (isAdded()) {
							listView.stopLoadMore();
							listView.stopRefresh();
							if (!TextUtils.isEmpty(respData)) {
								CharmObjectPager response = new Gson()
										.fromJson(respData,
												CharmObjectPager.class);

								// 分页值重置
								charmObjectPager.page = response.page;

								if (refresh) {
									charmObjectPager.items.clear();
								}
								// The user's own entry is added only on refresh, right after the
								// clear, so it sits at index 0 and is not repeated on later pages.
								if (null != response.myInfo
										&& null != response.myInfo
												.getUserCode() && refresh) {// 自己信息
									charmObjectPager.items.add(0,
											response.myInfo);
								}

								// 添加数据
								charmObjectPager.items.addAll(response.items);

								// 判断是否还有更多
								if (response.page.pageIndex >= response.page.total) {// 当前页码如果达到总页码则没有更多
									// With page 3 of 3 the check holds and loading more is turned
									// off.
									listView.haveMoreData(false);
									listView.setPullLoadEnable(false);
								} else {
									listView.haveMoreData(true);
									listView.setPullLoadEnable(true);// 重置
								}

								adapter.notifyDataSetChanged();
							}

							loadingNoData();
							listView.stopLoadMore();
							listView.stopRefresh();
						}
					}

					@Override
					public void onHttpBaseFinished(int code, String message,
							String errorResult) {
						if (isAdded()) {
							// The retry repeats getData with the same flag; pageIndex was not
							// advanced, so the same page is asked for again.
							initEmptyView(listView, 0,
									R.drawable.load_fail_img,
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
					public void onFailure(StateException stateException,
							String errorMessage) {
						if (isAdded()) {
							initEmptyView(listView, 0,
									R.drawable.load_fail_img,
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
		initEmptyView(listView, 0, R.drawable.load_fail_img, R.string.no_data,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						charmObjectPager.page.pageIndex = 0;
						getData(true);
					}
				});
	}

}
