/*
 * Shows a time-paged feed of blog entries in a pull-to-refresh list. A pull-down, a pull-up or
 * reshData sets queryType and queryTime. getData posts them to the circle blog endpoint.
 * loadListener then merges the returned items into the adapter according to queryType, and it
 * widens the minTime and maxTime bounds that persist across requests. isLoading is set before each
 * request and cleared in each callback, so the list listener drops a new pull while one is in
 * flight. Callbacks touch views only while isAdded() holds, because a reply can arrive after the
 * fragment is detached.
 */
package com.tallavia.work.ui.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.CirclepersonAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子动态列表
 *
 */
public class CircleFragment extends BaseFragment {

    public String TAG = CircleFragment.class.getSimpleName();

    @ViewInject(R.id.mylistview)
    private XListView mylistview;

    /**
     * Its data list holds every shown entry. loadListener edits that list in place and then calls
     * notifyDataSetChanged.
     */
    private CirclepersonAdapter circlepersonAdapter;

    /**
     * 最大记录时间
     */
    private String maxTime = "";
    /**
     * 最小记录时间
     */
    private String minTime = "";
    /**
     * 查询时间
     */
    private String queryTime = "";
    /**
     * queryType:数据查询方式<br/>
     * queryType=0，默认查询当前最新的存在的数据<br/>
     * queryType=1，下拉刷新，以maxTime查询<br/>
     * queryType=2，上拉加载更多，以minTime查询
     */
    private int queryType = 0;
    //是否加载中
    private boolean isLoading = false;

    @Override
    protected int getCotentView() {
        return R.layout.activity_msg_circle;
    }

    @Override
    protected void initView() {
        super.initView();
        mylistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull made during a request only closes the indicator. The pending reply still
                // decides what the list shows.
                if (isLoading) {
                    mylistview.stopRefresh();
                    return;
                } else {
                    // A pull-down asks for records relative to the newest time seen so far
                    // (queryType 1); with none seen yet (as after reshData) it asks for the newest
                    // page in place of the list (queryType 0).
                    queryType = maxTime.equals("") ? 0 : 1;
                    queryTime = maxTime;
                    getData();
                }
            }

            @Override
            public void onLoadMore() {
                if (isLoading) {
                    mylistview.stopLoadMore();
                    return;
                } else {
                    // Type 2 appends older entries and asks relative to the oldest time seen so
                    // far.
                    queryType = 2;
                    queryTime = minTime;
                    getData();
                }
            }
        }, TAG);
        mylistview.setPullRefreshEnable(true);
        // Load-more stays off until a successful reply turns it on, so a pull-up cannot happen
        // before any reply has come back.
        mylistview.setPullLoadEnable(false);
        circlepersonAdapter = new CirclepersonAdapter(context, null);
        mylistview.setAdapter(circlepersonAdapter);
        if (isLoading) {
            mylistview.stopRefresh();
        }
        // Starts the first load. reshData resets the bounds and triggers the header refresh, which
        // leads through onRefresh to getData.
        reshData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 刷新数据
     */
    public void reshData() {
        // Type 0 means the next response replaces the whole list. The time bounds start over, so
        // the header start's onRefresh asks with type 0 too. When the list view is not bound yet,
        // the request is sent directly.
        queryType = 0;
        maxTime = minTime = "";
        if (mylistview != null) {
            mylistview.startHeadMore();
        } else {
            getData();
        }
    }

    /**
     * 滚动listview到顶部并刷新
     */
    public void scrollTop() {
        // Does nothing before initView has bound the list.
        if (mylistview != null) {
            mylistview.setSelection(0);
            mylistview.startHeadMore();
        }
    }

    /**
     * 按queryType和queryTime请求动态列表
     */
    private void getData() {

        // Set before sending, so that pulls arriving before the reply are dropped by the listener.
        isLoading = true;
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try {
            // queryTime is empty for the first or reset load. It is maxTime for a pull-down and
            // minTime for a pull-up.
            data.put("queryDate", queryTime);
            data.put("queryType", queryType);
            json.put("data", data);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }
        new HttpBus().startHttp(HttpConfig.URL_CIRCLE_BLOG, json, loadListener);
    }

    private HttpBaseInter loadListener = new HttpBaseInter() {

        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
            isLoading = false;
            // isLoading is cleared before the attachment check, so a detached fragment does not
            // stay locked.
            if (isAdded()) {
                ProgressDialogUtil.stopProgress();

                if (mylistview != null) {
                    // Any successful reply enables pull-up. changeLoadMoreView may turn it off
                    // again below.
                    mylistview.setPullLoadEnable(true);
                }

                if (data != null) {
                    stopLoadingView();
                    try {

                        Gson gson = null;
                        List<BlogModel> dl = null;

                        // 获取时间
                        JSONObject obj = new JSONObject(data);
                        // optString returns "" for a missing key. Only a non-blank earlier minTime or later
                        // maxTime moves the time bounds, so an empty page keeps the previous ones.
                        if (obj.optString("minTime") != null && !obj.optString("minTime").trim().equals("")
                                && (minTime.equals("") || obj.optString("minTime").compareTo(minTime) < 0)) {
                            minTime = obj.optString("minTime");
                        }
                        if (obj.optString("maxTime") != null && !obj.optString("maxTime").trim().equals("")
                                && obj.optString("maxTime").compareTo(maxTime) > 0) {
                            maxTime = obj.optString("maxTime");
                        }

                        // getString throws JSONException when items is missing. The empty catch
                        // then skips the list update, while any bound changes made above stay in
                        // place.
                        String activityList = obj.getString("items");
                        if (activityList != null && !activityList.equals("")) {
                            gson = new Gson();
                            dl = gson.fromJson(activityList, new TypeToken<List<BlogModel>>() {
                            }.getType());

                            int size = dl.size();

                            // Example: with 3 entries shown and 2 returned, type 0 leaves 2
                            // entries. Type 1 puts the 2 new ones first, giving 5, and type 2
                            // appends them, also giving 5.
                            if (queryType == 0) {
                                circlepersonAdapter.getDataList().clear();
                                circlepersonAdapter.getDataList().addAll(dl);

                            } else if (queryType == 1) {
                                if (dl.size() > 0) {
                                    circlepersonAdapter.getDataList().addAll(0, dl);
                                }
                            } else if (queryType == 2) {
                                circlepersonAdapter.getDataList().addAll(dl);
                                mylistview.stopLoadMore();
                            }

                            // Only types 0 and 2 re-evaluate load-more from the reply size. A
                            // pull-down leaves load-more as it was.
                            if (1 != queryType) {
                                changeLoadMoreView(size);
                            }

                            circlepersonAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onHttpBaseFinished(int result, String resultDesc, String data) {
            isLoading = false;
            if (isAdded()) {
                AlertUtils.showToast(context, resultDesc);
                ProgressDialogUtil.stopProgress();
                stopLoadingView();
            }
        }

        @Override
        public void onFailure(StateException stateException, String customMsg) {
            isLoading = false;
            if (isAdded()) {
                AlertUtils.showToast(context, customMsg);
                ProgressDialogUtil.stopProgress();
                stopLoadingView();
            }
        }

    };

    /**
     * 根据返回条数决定是否允许上拉加载更多
     */
    private void changeLoadMoreView(int size) {
        // Example: if pageMaxNumber were 10, a reply of 7 items would disable pull-up, and a reply
        // of 10 would keep it on, since a full page may have more entries behind it.
        if (Constants.pageMaxNumber > size) {
            mylistview.setPullLoadEnable(false);
        } else {
            mylistview.setPullLoadEnable(true);
        }
    }

    /**
     * Does nothing when the list is not bound.
     */
    private void stopLoadingView() {
        if (mylistview != null) {
            mylistview.stopLoadMore();
            mylistview.stopRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the Umeng analytics SDK records time spent on this
        // page.
        MobclickAgent.onPageStart("CircleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CircleFragment");
    }
}
