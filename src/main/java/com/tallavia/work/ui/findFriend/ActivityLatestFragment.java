/*
 * Shows a fixed topic's posts in a two-column pull-to-refresh grid, paged by time instead of by
 * page number. initView sizes the grid from the screen width, wires pull-down and pull-up to
 * getData and loads the first batch. onRefresh and pull-down send the stored maxTime with
 * queryType 0, while pull-up sends minTime with queryType 2. Each non-empty reply widens the time
 * window kept in response, replaces or extends response.items and passes the publish flag to the
 * hosting activity. update copies one post's zan count into the matching item.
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
import com.tallavia.work.model.TopicBlogResponse;
import com.tallavia.work.utils.DensityUtil;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.view.pulltorefresh.PullToRefreshBase;
import com.tallavia.work.view.pulltorefresh.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新贴
 *
 */

public class ActivityLatestFragment extends BaseFragment{

	@ViewInject(R.id.gv)
	private PullToRefreshGridView gridView;
	/**
	 * Given response.items when created; every change this class makes to that list is followed by
	 * notifyDataSetChanged.
	 */
	private ActivityZanMeAdapter<BlogModel> activityZanMeAdapter;
	/**
	 * Merged state across replies: the shown items plus the newest (maxTime) and oldest (minTime)
	 * times seen, which become queryDate for the next request.
	 */
	private TopicBlogResponse response;
	/**
	 * Null until the first reply sets a time, and the request leaves it out while it is empty.
	 */
	private String queryDate;
	/**
	 * 0 goes with maxTime for a refresh and 2 with minTime for load more; the reply handler reads
	 * it again to decide where new items go.
	 */
	private int queryType;
	/**
	 * Set in onAttach; receives response.isPubBlog through canPublish after each non-empty reply.
	 */
	private OnUsrChangeListener listener;
	@Override
	protected int getCotentView() {
		return R.layout.zan_me_layout;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time with a readable message when the activity lacks the callback,
		// instead of failing later on first use.
		try {
			listener = (OnUsrChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnUsrChangeListener");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts an analytics page named after this class; onPause ends the same page.
		MobclickAgent.onPageStart(getClass().getName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Asks for posts relative to the newest time held, with refresh=true so the reply replaces
		// the list.
		queryDate = response.maxTime;
		queryType = 0 ;
		getData(true);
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
	protected void initView() {
		super.initView();
		response = new TopicBlogResponse();
		// BOTH enables pull-down for refresh and pull-up for load more.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		gridView.getRefreshableView().setHorizontalSpacing(DensityUtil.dp2px(getActivity(), 5)); 
		gridView.getRefreshableView().setVerticalSpacing(DensityUtil.dp2px(getActivity(), 5)); 
		// On a 1080-pixel-wide screen each column is (1080-20)/2 = 530 pixels.
		gridView.getRefreshableView().setColumnWidth((dm.widthPixels-20)/2);
		// Cell width and height: with 15dp = 45 px on a 1080 px screen, width is (1080-45)/2 = 517
		// and height is 1035*4/2/3 = 690, each division flooring.
		activityZanMeAdapter = new ActivityZanMeAdapter<BlogModel>(this,false,getActivity(), response.items,(dm.widthPixels - DensityUtil.dp2px(getActivity(), 15))/2,(dm.widthPixels - DensityUtil.dp2px(getActivity(), 15))*4/2/3);
		gridView.setAdapter(activityZanMeAdapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<GridView> refreshView) {
				queryDate = response.maxTime;
				queryType = 0 ;
				getData(true);
			}
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<GridView> refreshView) {
				// Load more starts from the oldest time held and keeps the current items.
				queryDate = response.minTime;
				queryType = 2 ;
				getData(false);
			}
		});
		gridView.setEmptyView(getEmptyView(0,R.drawable.load_anim,R.string.loading,null));
		queryType = 0 ;
		gridView.setScrollingWhileRefreshingEnabled(true);
		// On the first load queryDate is still null, so the request carries only queryType 0 and
		// the topic code.
		getData(true);
	}
	/**
	 * The refresh flag is captured so each retry button repeats the same kind of load.
	 */
	private void getData(final boolean refresh){
		gridView.setEmptyView(getEmptyView(0,R.drawable.load_anim,R.string.loading,null));
		JSONObject json = HttpJsonData.getJsonBase();
		JSONObject data = new JSONObject();
		// A JSONException is only printed, and the request is still sent with whatever was put so
		// far.
		try {
			if(!TextUtils.isEmpty(queryDate)){
				data.put("queryDate", queryDate);
			}
			data.put("queryType", queryType);
			data.put("topicCode", "A000011");
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_TOPIC_ORDER_BY_TIME, json, new HttpBaseInter() {
			@Override
			public void onHttpBaseSuccess(int result, String resultDesc,String content) throws JSONException {
				// The reply may arrive after the fragment is detached, when getActivity() returns
				// null, so it is dropped.
				if(!isAdded()){
					return;
				}
				Gson gson = new Gson();
				TopicBlogResponse topicBlogResponse = gson.fromJson(content, TopicBlogResponse.class);
				// A reply with no items changes no state and only shows a toast.
				if(topicBlogResponse!=null&&!topicBlogResponse.items.isEmpty()){
					if(!TextUtils.isEmpty(topicBlogResponse.maxTime)){
						if(!TextUtils.isEmpty(response.maxTime)){
							// Keeps the later time: with stored r = 1000 ms and reply n = 2000 ms,
							// maxTime becomes the reply's.
							long r = MethodUtil.strDate2Date(response.maxTime,"yyyy-MM-dd HH:mm:ss").getTime();
							long n = MethodUtil.strDate2Date(topicBlogResponse.maxTime,"yyyy-MM-dd HH:mm:ss").getTime();
							if(n>r){
								response.maxTime = topicBlogResponse.maxTime;
							}
						}else{
							response.maxTime = topicBlogResponse.maxTime;
						}
					}
					if(!TextUtils.isEmpty(topicBlogResponse.minTime)){
						// A refresh replaces the list, so it takes the reply's minTime as it is.
						if(!refresh&&!TextUtils.isEmpty(response.minTime)){
							// Load more keeps the earlier time, so with r = 2000 and n = 1000
							// minTime moves back to the reply's.
							long r = MethodUtil.strDate2Date(response.minTime,"yyyy-MM-dd HH:mm:ss").getTime();
							long n = MethodUtil.strDate2Date(topicBlogResponse.minTime,"yyyy-MM-dd HH:mm:ss").getTime();
							if(r>n){
								response.minTime = topicBlogResponse.minTime;
							}
						}else{
							response.minTime = topicBlogResponse.minTime;
						}
					}
					response.isPubBlog = topicBlogResponse.isPubBlog;
					// A refresh drops the old list, so a pull-down shows only the reply's items.
					if(refresh){
						response.items.clear();
					}
					// Types 0 and 2 add the reply at the end; any other type inserts it at the
					// front.
					if(queryType ==0||queryType ==2){
						response.items.addAll(topicBlogResponse.items);
					}else{
						response.items.addAll(0,topicBlogResponse.items);
					}
					listener.canPublish(response.isPubBlog);
					activityZanMeAdapter.notifyDataSetChanged();
				}else{
					AlertUtils.showToast(getActivity(), R.string.no_data);
				}
				// Queued on the view's message queue, so the refresh indicator stops after this
				// callback returns.
				gridView.post(new Runnable() {
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				});
				// Set after every reply, but a GridView shows its empty view only while the
				// adapter has no items; tapping it repeats the same load.
				gridView.setEmptyView(getEmptyView(0,R.drawable.load_fail_img,R.string.reload,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getData(refresh);
					}
				}));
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
