/*
 * Lists the members of the current user's circle page by page and opens a member's profile on tap.
 * The header refresh started in initView calls onRefresh, which resets pageIndex and isMore.
 * onLoadMore sets isMore. Both call getData, which posts the circle code and the next page number.
 * loadListener parses the page metadata and the items, then replaces or appends the adapter list
 * according to isMore. It also records the returned page index and uses page.total to decide
 * whether more can be loaded.
 */
package com.tallavia.work.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.CirclePersonListAdatper;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 圈内成员列表
 */
public class CirclePersonListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = CirclePersonListActivity.class.getSimpleName();

    @ViewInject(R.id.xlistview_friend_message)
    private XListView recommentListView;

    @ViewInject(R.id.txt_back)
    private TextView txt_back;

    /**
     * Handed to the adapter through setDataList. The listener edits it through
     * adapter.getDataList().
     */
    private List<UserObject> dataList;
    private CirclePersonListAdatper adapter;
    /**
     * Holds the last page number the server returned. Requests ask for pageIndex + 1, so 0 fetches
     * page 1.
     */
    private int pageIndex = 0;
    /**
     * When false, the next reply replaces the list. When true, the reply is appended.
     */
    private boolean isMore = false;
    private boolean isLoading = false;

    @Override
    protected int getCotentView() {
        return R.layout.activity_zan_list;
    }

    @Override
    protected void initView() {
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText("成员列表");
        recommentListView.setOnItemClickListener(this);
        recommentListView.setXListViewListener(xlistViewLoadingListener, TAG);
        // Both pulls start disabled. The header refresh below sends the first request, and a reply
        // enables pull-up when the total exceeds the number of members shown.
        recommentListView.setPullRefreshEnable(false);
        recommentListView.setPullLoadEnable(false);
        recommentListView.haveMoreData(true);
        recommentListView.startHeadMore();
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<UserObject>();
        adapter = new CirclePersonListAdatper(this);
        adapter.setDataList(dataList);
        recommentListView.setAdapter(adapter);
    }

    private XListView.IXListViewListener xlistViewLoadingListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Unlike onLoadMore, a refresh is not dropped during a request. It still resets to
            // page 1 and sends a new request.
            if (isLoading) {
                recommentListView.stopRefresh();
            }
            pageIndex = 0;
            isMore = false;
            getData();
        }

        @Override
        public void onLoadMore() {
            if (isLoading) {
                recommentListView.stopLoadMore();
            } else {
                isMore = true;
                getData();
            }
        }
    };

    private void getData() {
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try {

            data.put("communityCode", WorkApp.getUserMe().getCircleId());
            // Example: after a reply with page index 2, this asks for page 3. After a refresh, it
            // asks for page 1.
            data.put("pageIndex", pageIndex + 1);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isLoading = true;
        new HttpBus().startHttp(HttpConfig.URL_CIRCLEPERSON_LIST, json, loadListener);
    }

    private HttpBaseInter loadListener = new HttpBaseInter() {
        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
            // Pull-up is enabled on any success and adjusted below from the totals.
            recommentListView.setPullLoadEnable(true);
            if (data == null) {
                isLoading = false;
                return;
            }

            JSONObject json = new JSONObject(data);

            RespPageModel page = null;
            Gson gson = new Gson();
            try {
                // A page that fails to parse is caught and treated the same as a missing one.
                page = gson.fromJson(json.optString("page"), RespPageModel.class);
            } catch (Exception e) {
            }

            // A missing items key yields an empty string, which Gson parses to null. The null
            // check below turns that into an empty list.
            List<UserObject> circleData = gson.fromJson(json.optString("items"), new TypeToken<List<UserObject>>() {
            }.getType());
            if (circleData == null) {
                circleData = new ArrayList<UserObject>();
            }

            // No page, or a page size below 1, means no more members. The list is left untouched;
            // load-more is turned off and the indicators stop.
            if (page == null || page.getPageSize() < 1) {
                recommentListView.haveMoreData(false);
                recommentListView.setPullLoadEnable(false);
                recommentListView.stopLoadMore();
                recommentListView.stopRefresh();
                isLoading = false;
                return;
            } else {
                // Stored so the next load-more asks for the page after this one.
                pageIndex = page.getPageIndex();
            }

            // A refresh replaces the shown members, and a load-more appends after them.
            if (!isMore) {
                adapter.getDataList().clear();
                adapter.getDataList().addAll(circleData);
            } else {
                adapter.getDataList().addAll(circleData);
            }
            // Example: a total of 25 with 20 shown keeps pull-up on. A reply that brings the count
            // to 25 turns it off.
            if (page.getTotal() > adapter.getDataList().size()) {
                recommentListView.haveMoreData(true);
                recommentListView.setPullLoadEnable(true);
            } else {
                recommentListView.haveMoreData(false);
                recommentListView.setPullLoadEnable(false);
            }
            adapter.notifyDataSetChanged();
            recommentListView.stopLoadMore();
            recommentListView.stopRefresh();
            isLoading = false;
        }

        @Override
        public void onHttpBaseFinished(int result, String resultDesc, String data) {
            // Closes the indicators and shows resultDesc. The list and pageIndex stay unchanged.
            isLoading = false;
            recommentListView.stopLoadMore();
            recommentListView.stopRefresh();
            AlertUtils.showToast(context, resultDesc);
        }

        @Override
        public void onFailure(StateException stateException, String customMsg) {
            isLoading = false;
            recommentListView.stopLoadMore();
            recommentListView.stopRefresh();
            // Shows a fixed message rather than customMsg.
            AlertUtils.showToast(context, "网络不稳，请稍后重试");
        }
    };

    @OnClick({R.id.txt_back})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the list is empty. Otherwise the adapter index is one less than
        // the list position.
        if (adapter.getDataList().size() > 0) {
            if (adapter.getItem(position - 1) == null) {
                return;
            }
            Intent intent = new Intent(context, PersonalInfoDetailActivity.class);
            intent.putExtra(IntentCom.Intent_USER_CODE, adapter.getItem(position - 1).getUserCode());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so the Umeng analytics SDK records this activity's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
