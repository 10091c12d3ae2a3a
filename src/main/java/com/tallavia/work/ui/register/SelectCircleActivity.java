/*
 * Lets the user pick a circle, returning the chosen CircleObject to the caller as the "circle"
 * extra with RESULT_OK. It has two modes, chosen by isRecommend: a recommended list for the user's
 * home and current city, and a keyword search. Both modes share one adapter list and one page
 * object. Typing runs a search after a one-second pause, the keyboard search action runs one at
 * once, and clearing the text goes back to the recommended list. Every response callback checks
 * isRecommend first, so a reply that arrives after the mode has switched leaves the list alone.
 */
package com.tallavia.work.ui.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.SelectCircleAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.CircleObject;
import com.tallavia.work.model.RecommendCircle;
import com.tallavia.work.model.RespPage;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.LocationUtil;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择圈子
 * 
 */
public class SelectCircleActivity extends BaseFragmentActivity
{
	@ViewInject(R.id.txt_back)
	private TextView back;
	@ViewInject(R.id.lv)
	private XListView listView;
	@ViewInject(R.id.txt_title)
	private TextView title;

	@ViewInject(R.id.search)
	private EditText search;
	/**
	 * Last page info returned by the server, shared by both modes; a refresh sets pageIndex to 0
	 * and every request asks for pageIndex + 1.
	 */
	private RespPage page;
	private String homeCityCode;
	private List<CircleObject> data;
	private SelectCircleAdapter adapter;
	/**
	 * isRecommend selects which request feeds the list; isFirst lets only the very first
	 * recommended load show the loading view.
	 */
	private boolean isRecommend, isFirst;
	/**
	 * Debounces typing: message 1 is posted one second after the last edit and then starts a fresh
	 * keyword search.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					isRecommend = false;
					// The text is read when the message fires, so the search uses what was typed
					// at the end of the pause.
					keyword = search.getText().toString().trim();
					getData(true, keyword);
					break;
				default:
					break;
			}
		}
	};
	String keyword;

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	};
	@Override
	protected void initView()
	{
		super.initView();
		homeCityCode = getIntent().getStringExtra("homeCityCode");
		back.setVisibility(View.VISIBLE);

		title.setVisibility(View.VISIBLE);
		title.setText("选择圈子");
		page = new RespPage();
		isRecommend = true;
		isFirst = true;
		data = new ArrayList<CircleObject>();
		adapter = new SelectCircleAdapter(this);
		adapter.setDataList(data);
		listView.setAdapter(adapter);
		// 是否支持下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				isFirst = false;
				// A pull to refresh reloads the recommended list if the box is empty or recommend
				// mode is still on; otherwise it repeats the keyword search from page 1.
				if (TextUtils.isEmpty(search.getText().toString().trim()) || (isRecommend))
				{
					getRecommendList(true);
				} else
				{
					keyword = search.getText().toString().trim();
					getData(true, keyword);
				}
			}

			@Override
			public void onLoadMore()
			{
				isFirst = false;
				// Load more continues whichever mode is active, using the page last stored by that
				// mode's response.
				if (isRecommend)
				{
					getRecommendList(false);
				} else
				{
					getData(false, keyword);
				}
			}
		}, null);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The search key searches at once, or falls back to the recommended list when the
				// trimmed text is empty; it returns true for every action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					keyword = search.getText().toString().trim();
					if (!TextUtils.isEmpty(keyword))
					{
						isRecommend = false;
						getData(true, keyword);
					} else
					{
						isRecommend = true;
						getRecommendList(true);
					}
				}
				return true;
			}
		});
		search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each edit cancels any pending search and schedules a new one; typing "ab"
				// quickly sends a single search for "ab" one second after the "b".
				if (s.length() >= 1)
				{
					if (handler.hasMessages(1))
					{
						handler.removeMessages(1);
					}
					handler.sendEmptyMessageDelayed(1, 1000);
				} else if (s.length() == 0)
				{
					// Clearing the box drops any pending search so it cannot switch back to search
					// mode after the recommended list reloads.
					handler.removeMessages(1);
					isRecommend = true;
					getRecommendList(true);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@SuppressWarnings("serial")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// The clicked position is reduced by one before indexing the adapter's data, so
				// position 1 returns the first circle.
				if (!adapter.getDataList().isEmpty()) {
					setResult(RESULT_OK, new Intent(){{
						putExtra("circle", adapter.getDataList().get(position - 1));
					}});
					finish();
				}
			}
		});
		// The recommended list first loads only when the city lookup succeeds; on fail nothing is
		// requested and the list stays empty.
		LocationUtil.getCityCode(this, new LocationUtil.Listener() {
			
			@Override
			public void success() {
				getRecommendList(true);
			}
			
			@Override
			public void fail() {}
			
			@Override
			public void finish() {}
		});
	}

	@OnClick({R.id.txt_back})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.txt_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected int getCotentView()
	{
		return R.layout.select_circle_activity;
	}

	/** 获取动态的推荐列表 */
	private void getRecommendList(final boolean isRefresh)
	{
		// The loading view appears only on the first recommended load, and isFirst is cleared so
		// later refreshes rely on the list's own indicators.
		if (isRecommend)
		{
			if(isFirst){
				initEmptyView(null, View.VISIBLE, R.drawable.load_anim, R.string.loading, null);
				isFirst = false;
			}
			
		}
		if (isRefresh)
		{
			page.pageIndex = 0;
		}
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		try
		{
			// The server page is one-based: after a refresh pageIndex is 0, so page 1 is
			// requested; a later load more with a stored pageIndex of 1 requests page 2.
			data.put("pageIndex", page.pageIndex + 1);
			data.put("homeCity", homeCityCode);
			data.put("nowCity", WorkApp.locationModel.getLocalCityID());
			data.put("enterpriseCode", WorkApp.getUserMe().getEnterpriseCode());
			json.put("data", data);
		} catch (JSONException e)
		{

			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_RECOMMEND_CIRCLE, json, new HttpBaseInter()
		{
			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException
			{
				// A reply that arrives after the user has started searching is dropped, but the
				// refresh and load-more indicators are still stopped.
				if (isRecommend)
				{
					if (isRefresh)
					{
						// A refresh replaces the list; load more appends to it.
						adapter.getDataList().clear();
					}
					RecommendCircle recommendCircle = new Gson().fromJson(data, RecommendCircle.class);
					page = recommendCircle.page;
					adapter.getDataList().addAll(recommendCircle.items);
					adapter.notifyDataSetChanged();
					initEmptyView(null, View.GONE, R.drawable.load_anim, R.string.loading, null);
					// Load more stays on while the page is not past total / pageSize (integer
					// division) and the page came back full; with pageIndex 2, total 45 and
					// pageSize 20 the test is 1 < 2 with 20 items, so more is allowed.
					if ((page.pageIndex - 1) < (page.total / page.pageSize) && recommendCircle.items.size() >= page.pageSize)
					{
						listView.setPullLoadEnable(true);
						listView.haveMoreData(true);
					} else
					{
						listView.setPullLoadEnable(false);
						listView.haveMoreData(false);
					}
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data)
			{
				if (isRecommend)
				{
					/**
					 * 只有下拉刷新时无数据显示重新加载视图 反之 toast提示连接网络失败
					 */
					if (isRefresh)
					{
						// A failed refresh shows a reload view whose click repeats the same
						// request; a failed load more only shows a toast and keeps the rows
						// already loaded.
						initEmptyView(null, View.VISIBLE, R.drawable.load_fail_img, R.string.no_data, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								getRecommendList(isRefresh);
							}
						});
					} else
					{
						AlertUtils.showToast(SelectCircleActivity.this, getResources().getString(R.string.nonetwork));
					}
				}

				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onFailure(StateException e, String msg)
			{
				if (isRecommend)
				{
					if (isRefresh)
					{
						initEmptyView(null, View.VISIBLE, R.drawable.load_fail_img, R.string.no_data, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								getRecommendList(isRefresh);
							}
						});
					} else
					{
						AlertUtils.showToast(SelectCircleActivity.this, getResources().getString(R.string.nonetwork));
					}
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	/**
	 * 按关键字搜索圈子
	 */
	private void getData(final boolean refresh, String keyword)
	{
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject dataJson = new JSONObject();
		// A new search resets paging and hides any empty or loading view left over from recommend
		// mode.
		if (refresh)
		{
			page.pageIndex = 0;
			initEmptyView(null, View.GONE, R.drawable.load_fail_img, R.string.loading, null);
		}
		try
		{
			dataJson.put("keyWord", keyword);
			dataJson.put("pageIndex", page.pageIndex + 1);
			json.put("data", dataJson);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_SEARCH_CIRCLE, json, new HttpBaseInter()
		{

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException
			{
				// A search reply is ignored if the box was cleared meanwhile and recommend mode
				// took over.
				if (!isRecommend)
				{
					if (refresh)
					{
						adapter.getDataList().clear();
					}

					RecommendCircle recommendCircle = new Gson().fromJson(data, RecommendCircle.class);
					page = recommendCircle.page;
					adapter.getDataList().addAll(recommendCircle.items);
					adapter.notifyDataSetChanged();
					// Same more-data test as the recommended list, applied to the search page just
					// stored.
					if ((page.pageIndex - 1) < (page.total / page.pageSize) && recommendCircle.items.size() >= page.pageSize)
					{
						listView.setPullLoadEnable(true);
						listView.haveMoreData(true);
					} else
					{
						listView.setPullLoadEnable(false);
						listView.haveMoreData(false);
					}
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data)
			{

				if (!isRecommend)
				{

					// A search failure shows only a toast, whether it was a refresh or a load
					// more.
					AlertUtils.showToast(SelectCircleActivity.this, getString(R.string.nonetwork));
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onFailure(StateException e, String msg)
			{

				if (!isRecommend)
				{
					AlertUtils.showToast(SelectCircleActivity.this, getString(R.string.nonetwork));
				}
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

}
