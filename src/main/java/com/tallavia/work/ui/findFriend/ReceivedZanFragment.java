/*
 * Shows a paged list of ZanEntity items from URL_ZAN_USR in an XListView. zanEntity holds the page
 * cursor that getData reads and the item list the adapter was given; the success callback
 * overwrites the cursor and clears or appends items. A successful refresh reports onRefresh(0) to
 * the host, which must implement OnRefreshListener or onAttach throws. Unfinished or failed
 * requests show a reload prompt that repeats the same kind of request.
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
 * 收到的赞
 * <p/>
 */

public class ReceivedZanFragment extends BaseFragment {
    
    @ViewInject(R.id.mylistview)
    private XListView listView;

    private MessageNotifyAdapter adapter;
    /**
     * Set from the host in onAttach and called only after a successful refresh.
     */
    private OnRefreshListener onRefreshListener;

    /**
     * page.pageIndex is the last page loaded, 0 before any load; items is the list handed to the
     * adapter.
     */
    private ZanEntity zanEntity;

    DisplayMetrics dm;

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to MobclickAgent under its class name; paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //得到当前Fragment和activity之间的引用
        try {
            // A host that does not implement OnRefreshListener fails here at attach time, with the
            // activity named in the message, instead of when a refresh finishes.
            onRefreshListener = (OnRefreshListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRefreshListener");
        }
    }

    @Override
    public void onRefresh() {
        // Called by the host's tab double tap; asks the list to start its header refresh, and is
        // skipped while listView is still null.
        super.onRefresh();
        if (listView != null) {
            listView.startHeadMore();
        }
    }

    @Override
    //初始化界面
    protected void initView() {
        super.initView();
        //监测分辨率
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        zanEntity = new ZanEntity();
        //有一个空的数据集合过来

        adapter = new MessageNotifyAdapter(getActivity(),
                0) {
            {
                // The adapter receives zanEntity.items, so rows reach the screen through changes
                // to that list followed by notifyDataSetChanged.
                setDataList(zanEntity.items);
            }
        };
        listView.setAdapter(adapter);
        // 设置能下拉刷新
        listView.setPullRefreshEnable(true);
        // 尚未拿到数据，不能上拉加载
        listView.setPullLoadEnable(false);
        //列表的内容无数据
        loadingNoData();
        //序列表设置没有更多的数据
        listView.haveMoreData(false);
        // Pull-down resets the cursor to 0 so the request asks for page 1 and replaces the list;
        // load-more keeps the cursor and asks for the next page.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                // 刷新首页为0
                zanEntity.page.pageIndex = 0;
                getData(true);
            }

            public void onLoadMore() {
                getData(false);
            }
        }, null);
        // First load when the view is built, done the same way as a pull-down refresh.
        zanEntity.page.pageIndex = 0;
        getData(true);
    }

    @Override
    protected int getCotentView() {
        return R.layout.received_zan;
    }

    /**
     * refresh 是否刷新或者载入更多
     * @param refresh
     */
    private void getData(final boolean refresh) {
        //请求期间显示加载中
        initEmptyView(listView, 0, R.drawable.load_anim, R.string.loading, null);

        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try {
            // Server pages start at 1: cursor 0 asks for page 1, cursor 3 for page 4. A
            // JSONException is only printed and the request is still sent.
            data.put("pageIndex", zanEntity.page.pageIndex +1);
            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //传入JSON参数
        new HttpBus().startHttp(HttpConfig.URL_ZAN_USR, json, new HttpBaseInter() {
            @Override
            public void onHttpBaseSuccess(int result, String resultDesc, final String data) throws JSONException {

                // The response can arrive after the fragment is detached; returning early keeps it
                // from touching views or the host.
                if (!isAdded()) {
                    return;
                }
                // 先关闭上下拉刷新
                listView.stopLoadMore();
                listView.stopRefresh();
                // Empty data leaves the list and cursor unchanged, but the spinners are still
                // stopped and the empty view reset below.
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    ZanEntity response = gson.fromJson(data, ZanEntity.class);
                    //更新分页信息
                    zanEntity.page = response.page;
                    if (refresh) //是否需要删除后重建数据
                        zanEntity.items.clear();
                    zanEntity.items.addAll(response.items);      //将后面的数据添加到当前页面
                    // Load-more stays enabled only while the returned page is below total:
                    // pageIndex 2 with total 2 disables it, pageIndex 1 with total 3 keeps it.
                    if (response.page.pageIndex >= response.page.total) {
                        listView.haveMoreData(false);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.haveMoreData(true);
                        listView.setPullLoadEnable(true);
                    }
                    adapter.notifyDataSetChanged(); //改变适配器里面的数据
                }

                // Replaces the loading view set at the start of getData with the no-data prompt.
                loadingNoData();
                listView.stopLoadMore();
                listView.stopRefresh();
                // 通知刷新

                if (onRefreshListener != null && refresh) {
                    onRefreshListener.onRefresh(0);
                }

            }

            @Override
            public void onHttpBaseFinished(int result, String resultDesc, final String data) {
                if (!isAdded()) {
                    return;
                }

                // The server answered without success; the reload prompt retries with the same
                // refresh flag and the unchanged cursor.
                initEmptyView(listView, 0, R.drawable.load_fail_img, R.string.reload,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData(refresh);
                            }
                        });

                listView.stopLoadMore();
                listView.stopRefresh();

            }

            @Override
            public void onFailure(StateException e, String msg) {
                if (!isAdded()) {
                    return;
                }
                // Request failure gets the same reload prompt, retrying with the same refresh
                // flag.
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
        });
    }

    //无数据时的空视图，点击重新加载
    public void loadingNoData() {

        // Tapping the no-data prompt reloads from page 1 and replaces the list.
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
