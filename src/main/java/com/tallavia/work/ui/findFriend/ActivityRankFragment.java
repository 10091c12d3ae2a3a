/*
 * Shows a fixed topic's posts from the URL_TOPIC_ORDER_BY_RANK endpoint in a two-column
 * pull-to-refresh grid, paged by page number. initView sizes the grid from the screen width, wires
 * pull-down to reload from page 1 and pull-up to fetch the next page, then starts the first load.
 * Each reply with content replaces response.page with the server's page info, so the next
 * requested page comes from the last reply, and adds its items to the shown list. Non-empty pages
 * also go to the hosting activity's onRefresh with the reported total.
 */
package com.tallavia.work.ui.findFriend;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.ActivityZanMeAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.SubjectTopicBlogResponse;
import com.tallavia.work.utils.DensityUtil;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.pulltorefresh.PullToRefreshBase;
import com.tallavia.work.view.pulltorefresh.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热贴
 *
 */

public class ActivityRankFragment extends BaseFragment{

	@ViewInject(R.id.gv)
	private PullToRefreshGridView gridView;
	private ActivityZanMeAdapter<BlogModel> activityZanMeAdapter;
	/**
	 * Holds the shown items and the last reply's page info; page.pageIndex + 1 is the page
	 * requested next.
	 */
	private SubjectTopicBlogResponse response;
	/**
	 * Set in onAttach; receives each non-empty page with its total.
	 */
	private OnUsrChangeListener listener;
	@Override
	protected int getCotentView() {
		return R.layout.zan_me_layout;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}
	@Override
	public void update(Object data) {
		super.update(data);
		// Only the first item with the same blog code gets the new zan count; the grid is redrawn
		// even when nothing matches.
		if(data!=null){
			BlogModel blog = (BlogModel) data;
			if(!response.items.isEmpty()){
				for(BlogModel bm:response.items){
					if(bm.getBlogCode().equals(blog.getBlogCode())){
						bm.setZanCount(blog.getZanCount());
						break;
					}
				}
			}
			activityZanMeAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnUsrChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnUsrChangeListener");
		}
	}
	@Override
	protected void initView() {
		super.initView();
		response = new SubjectTopicBlogResponse();
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		gridView.getRefreshableView().setHorizontalSpacing(DensityUtil.dp2px(getActivity(), 5)); 
		gridView.getRefreshableView().setVerticalSpacing(DensityUtil.dp2px(getActivity(), 5)); 
		// Columns subtract 15dp like the cell width: a 1080 px screen with 15dp = 45 px gives
		// (1080-45)/2 = 517.
		gridView.getRefreshableView().setColumnWidth((dm.widthPixels - DensityUtil.dp2px(getActivity(), 15))/2);
		// With the same 1080 px example, cells are 517 wide and 1035*4/2/3 = 690 high.
		activityZanMeAdapter = new ActivityZanMeAdapter<BlogModel>(this,true,getActivity(), response.items,
				(dm.widthPixels - DensityUtil.dp2px(getActivity(), 15))/2,
				(dm.widthPixels - DensityUtil.dp2px(getActivity(), 15))*4/2/3);
		gridView.setAdapter(activityZanMeAdapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<GridView> refreshView) {
				// Resetting to 0 makes getData request page 1 and replace the list.
				response.page.pageIndex = 0;
				getData(true);
			}
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<GridView> refreshView) {
				// Requests the page after the one the last reply reported.
				getData(false);
			}
		});
		gridView.setEmptyView(getEmptyView(0,R.drawable.load_anim,R.string.loading,null));
		// Starting page state before any reply; the first reply replaces the whole page object.
		response.page.pageIndex = 0;
		response.page.total = 15;
		gridView.setScrollingWhileRefreshingEnabled(true);
		getData(true);
	}
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Same as pull-down: restart from page 1 and replace the list.
		response.page.pageIndex = 0;
		getData(true);
	}
	/**
	 * The refresh flag is captured so each retry button repeats the same kind of load.
	 */
	private void getData(final boolean refresh){
		gridView.setEmptyView(getEmptyView(0,R.drawable.load_anim,R.string.loading,null));
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		// A JSONException is only printed, and the request is still sent.
		try {
			// Sends one above pageIndex: 0 requests page 1, and after a reply reporting pageIndex
			// 3 the next pull-up requests 4.
			data.put("pageIndex", response.page.pageIndex+1);
			data.put("topicCode", "A000011");
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_TOPIC_ORDER_BY_RANK, json, new HttpBaseInter() {
			@Override
			public void onHttpBaseSuccess(int result, String resultDesc,String content) throws JSONException {
				// The reply may arrive after the fragment is detached, when getActivity() returns
				// null, so it is dropped.
				if(!isAdded()){
					return;
				}
				// Empty content only shows a toast and leaves the list and page info as they were.
				if(!TextUtils.isEmpty(content)){
						// A refresh clears the adapter's list before the reply is parsed.
						if(refresh){
							activityZanMeAdapter.data.clear();
						}
						Gson gson = new Gson();
						SubjectTopicBlogResponse subjectTopicBlogResponse = gson.fromJson(content, SubjectTopicBlogResponse.class);
						if(subjectTopicBlogResponse.items==null||subjectTopicBlogResponse.items.isEmpty()){
							AlertUtils.showToast(getActivity(), R.string.no_data);
						}
						// Takes the server's page object whole, including the pageIndex that
						// drives the next request.
						response.page = subjectTopicBlogResponse.page;
						response.isAttent = subjectTopicBlogResponse.isAttent;
						response.items.addAll(subjectTopicBlogResponse.items);
						activityZanMeAdapter.notifyDataSetChanged();
						// The activity receives only non-empty pages, with the total the server
						// reported.
						if(listener!=null){
							if(!subjectTopicBlogResponse.items.isEmpty()){
								listener.onRefresh(subjectTopicBlogResponse.items,subjectTopicBlogResponse.page.total);
							}
						}
				}else{
					AlertUtils.showToast(getActivity(), R.string.no_data);
				}
				// Shown only while the grid has no items; tapping it repeats the same load.
				gridView.setEmptyView(getEmptyView(0,R.drawable.load_fail_img,R.string.no_data,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData(refresh);
					}
				}));
				gridView.post(new Runnable() {
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				});
			}
			
			@Override
			public void onHttpBaseFinished(int result, String resultDesc,String content) {
				if(!isAdded()){
					return;
				}
				gridView.post(new Runnable() {
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				});
				gridView.setEmptyView(getEmptyView(0,R.drawable.load_fail_img,R.string.reload,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData(refresh);
					}
				}));
				AlertUtils.showToast(getActivity(), R.string.nonetwork);
			}
			
			@Override
			public void onFailure(StateException e, String msg) {
				if(!isAdded()){
					return;
				}
				gridView.post(new Runnable() {
					@Override
					public void run() {
						// On failure the indicator is also cleared with setRefreshing(false)
						// before onRefreshComplete.
						gridView.setRefreshing(false);
						gridView.onRefreshComplete();
					}
				});
				gridView.setEmptyView(getEmptyView(0,R.drawable.load_fail_img,R.string.reload,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData(refresh);
					}
				}));
				AlertUtils.showToast(getActivity(), R.string.nonetwork);
			}
		});
	}
}
