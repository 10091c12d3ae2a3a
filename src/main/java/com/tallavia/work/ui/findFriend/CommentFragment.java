/*
 * Shows a paged list of comment notifications, loaded from URL_COMMENT_LIST and drawn by
 * MessageNotifyAdapter. The list is backed by a ZanEntity: its items list is handed to the
 * adapter, and its page field drives paging. initView wires pull-to-refresh and load-more to
 * getData, which sends pageIndex+1 and, on success, replaces or appends the items. The host
 * activity must implement OnRefreshListener and is told onRefresh(1) after each successful
 * refresh. The network callbacks skip all work once the fragment is no longer added.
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

public class CommentFragment extends BaseFragment {
	@ViewInject(R.id.lv)
	private XListView listView;
	private MessageNotifyAdapter adapter;
	private ZanEntity zanEntity;
	DisplayMetrics dm;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	private OnRefreshListener onRefreshListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that lacks the interface fails this cast, and the exception is rethrown with
			// the host's name in the message.
			onRefreshListener = (OnRefreshListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRefreshListener");
		}

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Skipped while listView is still null, that is, before the view has been injected.
		if (listView != null) {
			listView.startHeadMore();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		zanEntity = new ZanEntity();

		// The anonymous subclass's initializer passes zanEntity.items, the same list that getData
		// later clears and appends to before calling notifyDataSetChanged.
		adapter = new MessageNotifyAdapter(getActivity(), 1) {
			{
				setDataList(zanEntity.items);
			}
		};
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports pages beyond the current one.
		listView.setPullLoadEnable(false);
		loadingNoData();
		listView.haveMoreData(false);
		listView.setXListViewListener(
				new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						zanEntity.page.pageIndex = 0;
						getData(true);
					}

					@Override
					public void onLoadMore() {
						getData(false);

					}
				}, null);
		// Reset so that the first load, like a pull refresh, asks for page 1.
		zanEntity.page.pageIndex = 0;
		listView.startHeadMore();
	}

	@Override
	protected int getCotentView() {
		return R.layout.comment_fragment_layout;
	}

	private void getData(final boolean refresh) {
		initEmptyView(listView, 0, R.drawable.load_anim, R.string.loading, null);
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try {
			data.put("pageIndex", zanEntity.page.pageIndex + 1);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_COMMENT_LIST, json,
				new HttpBaseInter() {

					@Override
					public void onHttpBaseSuccess(int result,
							String resultDesc, String data)
							throws JSONException {
						// Callbacks can arrive after the fragment is detached; isAdded then skips
						// all view work, including the notice to the host.
						if (isAdded()) {
							listView.stopLoadMore();
							listView.stopRefresh();
							if (!TextUtils.isEmpty(data)) {
								ZanEntity response = new Gson().fromJson(data,ZanEntity.class);
								// The page info is stored before the refresh check, and items are
								// cleared only when data is non-empty, so an empty body leaves the
								// old rows on screen.
								zanEntity.page = response.page;
								if (refresh) {
									zanEntity.items.clear();
								}
								zanEntity.items.addAll(response.items);

								// Here only pageIndex against total decides; for example,
								// pageIndex 3 with total 3 turns load-more off, while pageIndex 2
								// with total 3 turns it on.
								if (response.page.pageIndex >= response.page.total) {
									listView.haveMoreData(false);
									listView.setPullLoadEnable(false);
								} else {
									listView.haveMoreData(true);
									listView.setPullLoadEnable(true);
								}
								adapter.notifyDataSetChanged();

							}
							loadingNoData();
							listView.stopLoadMore();
							listView.stopRefresh();
							// Only refresh loads notify the host, passing 1; appended pages do
							// not.
							if (onRefreshListener != null && refresh)
								onRefreshListener.onRefresh(1);
						}
					}

					@Override
					public void onHttpBaseFinished(int result,
							String resultDesc, String data) {
						if (isAdded()) {
							initEmptyView(listView, 0, R.drawable.load_fail_img,
									R.string.reload, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The retry keeps the refresh flag and the unchanged
											// pageIndex, so the same page is fetched again.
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
									R.string.reload, new View.OnClickListener() {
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

	/**
	 * Installs the no-data empty view, whose click resets paging and reloads from page 1.
	 */
	public void loadingNoData() {
		initEmptyView(listView, 0, R.drawable.load_fail_img,
				R.string.no_data, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						zanEntity.page.pageIndex = 0;
						getData(true);
					}
				});
	}
}
