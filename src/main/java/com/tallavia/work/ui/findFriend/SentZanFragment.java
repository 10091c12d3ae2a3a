/*
 * Loads a paged list of ZanEntity items from URL_ZAN, sending optType 1, into an XListView backed
 * by ZanAdapter. zanEntity carries the page cursor and the item list the adapter shows; pull-down
 * resets the cursor to 0 and replaces the list, load-more asks for the next page and appends.
 * Success updates the cursor and decides whether more pages remain, while unfinished or failed
 * requests show a reload prompt repeating the same request. It reports no refresh to its host
 * activity.
 */
package com.tallavia.work.ui.findFriend;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.Gson;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.ZanAdapter;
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

public class SentZanFragment extends BaseFragment {


    @ViewInject(R.id.mylistview)
    private XListView listView;



    private ZanAdapter adapter;

    /**
     * page.pageIndex is the last page loaded, 0 before any load; items is the list handed to the
     * adapter.
     */
    private ZanEntity zanEntity;

    DisplayMetrics dm;

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to MobclickAgent; paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }


    @Override
    protected void initView() {
        super.initView();
        //监测分辨率
        dm = new DisplayMetrics();
        // Metrics are filled before the adapter is built because ZanAdapter receives dm.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        zanEntity = new ZanEntity();
        //有一个空的数据集合过来

        adapter = new ZanAdapter(getActivity(),dm) {
                {   setDataList(zanEntity.items);   }};
        // The adapter was given zanEntity.items, so new rows appear through changes to that list
        // followed by notifyDataSetChanged.
        listView.setAdapter(adapter);
        // 设置能下拉刷新
        listView.setPullRefreshEnable(true);
        // 尚未拿到数据，不能上拉加载
        listView.setPullLoadEnable(false);
        //列表的内容无数据
        loadingNoData();
        //序列表设置没有更多的数据
        listView.haveMoreData(false);
        // Pull-down sets the cursor to 0 and replaces the list; load-more keeps the cursor and
        // appends the next page.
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
        zanEntity.page.pageIndex = 0;
        // First load when the view is built.
        getData(true);
    }

    @Override
    protected int getCotentView() {
        return R.layout.sent_zan;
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
            // Server pages start at 1, so cursor 0 asks for page 1; optType 1 is sent with every
            // request from this fragment.
            data.put("pageIndex", zanEntity.page.pageIndex +1 );
            data.put("optType", 1);
            json.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //传入JSON参数
        new HttpBus().startHttp(HttpConfig.URL_ZAN, json, new HttpBaseInter() {
            @Override
            public void onHttpBaseSuccess(int result, String resultDesc, final String data) throws JSONException {

                // Skips the update when the response arrives after the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                // Empty data leaves list and cursor unchanged; the empty view and spinners are
                // still reset below.
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    ZanEntity response = gson.fromJson(data, ZanEntity.class);
                    // The server's page becomes the cursor for the next load-more.
                    zanEntity.page = response.page;
                    if (refresh)
                        zanEntity.items.clear();
                    zanEntity.items.addAll(response.items);
                    // More pages remain only while pageIndex is below total: pageIndex 2 of total
                    // 2 turns load-more off.
                    if (response.page.pageIndex >= response.page.total) {
                        listView.haveMoreData(false);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.haveMoreData(true);
                        listView.setPullLoadEnable(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Spinners are stopped only after the list is updated, and no refresh is reported
                // to the activity.
                loadingNoData();
                listView.stopLoadMore();
                listView.stopRefresh();

            }
            @Override
            public void onHttpBaseFinished(int result, String resultDesc, final String data) {
                if (!isAdded()) {
                    return;
                }
                // The server answered without success; the reload prompt retries with the same
                // refresh flag and unchanged cursor.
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
                // Request failure gets the same reload prompt.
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
    public  void loadingNoData() {

        // Tapping the no-data prompt reloads from page 1, replacing the list.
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
