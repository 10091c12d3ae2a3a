/*
 * Shows the posts of one topic passed in through the launching intent, lets the user follow or
 * unfollow that topic, and opens the publish screen for it. A pull-down or pull-up on the list
 * sets queryType and queryTime, then getData posts them with the topic code. loadListener merges
 * the returned items into the adapter according to that same queryType. The isLoading flag is set
 * before each list request and cleared in every callback, and it blocks a second list request
 * while one is running. The follow button has its own isRequesting flag, and both the list
 * response and the follow response end in setCheck, which keeps the label and topicObject's follow
 * state in step.
 */
package com.tallavia.work.ui.exchange;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.CirclepersonAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.BlogModel;
import com.tallavia.work.model.TopicObject;
import com.tallavia.work.ui.publish.PublishFragment;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuatiCircleActivity extends BaseFragmentActivity {
    public String TAG = HuatiCircleActivity.class.getSimpleName();

    @ViewInject(R.id.mylistview) private XListView mylistview;

    @ViewInject(R.id.img_send_huati) private ImageView img_send_huati;

    @ViewInject(R.id.ll_add) private LinearLayout ll_add;

    @ViewInject(R.id.tv_add) private TextView tv_add;

    @ViewInject(R.id.txt_back) private TextView txt_back ;

    private CirclepersonAdapter circlepersonAdapter;

    /**
     * Read from the intent in initView and dereferenced there without a check, so the launching
     * intent must carry it; setCheck rewrites its follow state to 1 or 2.
     */
    public TopicObject topicObject;

    /**
     * Cursor kept from the last response: maxTime is sent as queryDate on pull-down and minTime on
     * pull-up, and only non-blank values from a response replace them.
     */
    private String maxTime = "";

    private String minTime = "";

    /**
     * Date sent with the next getData call, copied from maxTime or minTime just before the
     * request.
     */
    private String queryTime = "";

    /**
     * Follow state from the last list response, where 1 is shown as followed and any other value
     * as not followed.
     */
    private int isAttent = 0;

    private AnimationDrawable animationDrawable;
    
    /**
     * Blocks repeated follow taps until the current follow request reports back through one of its
     * three callbacks.
     */
    private boolean isRequesting = false;
    /**
     * 0 replaces the list with whatever arrives, 1 replaces it only when at least one item
     * arrives, and 2 appends; it is read again when the response comes in, so it must not change
     * while isLoading is true.
     */
    private int queryType = 0;
    private boolean isLoading = false;

    interface ChangeGuangZhu {
        void changeGZ(int isGuanzhu);
    }

    @Override
    protected int getCotentView() {
        return R.layout.activity_huati_circle;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each return to the screen resets the query to type 1 with an empty date before the
        // header refresh starts; a list request still running keeps its own type.
        if (!isLoading) {
            queryType = 1;
            maxTime = "";
            queryTime = maxTime;
        }
        mylistview.startHeadMore();
    }

    @Override
    protected void initView() {
        super.initView();
        topicObject = (TopicObject) getIntent().getSerializableExtra(IntentCom.Intent_Top_Code);
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText(topicObject.getTitle());
        // The cast assumes the image view's drawable is an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) img_send_huati.getDrawable();
        animationDrawable.start();
        mylistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A request is already running, so only the pull indicator is closed; starting
                // another would overwrite the queryType and queryTime that the running response
                // still reads.
                if (isLoading) {
                    mylistview.stopRefresh();
                } else {
                    queryType = 1;
                    queryTime = maxTime;
                    getData();
                }
            }

            @Override
            public void onLoadMore() {
                if (isLoading) {
                    mylistview.stopLoadMore();
                } else {
                    // Example: after a response with minTime X, a pull-up sends queryDate X with
                    // queryType 2, and the returned items are appended.
                    queryType = 2;
                    queryTime = minTime;
                    getData();
                }
            }
        }, TAG);
        mylistview.setPullRefreshEnable(true);
        // Pull-up stays off until the first successful list response turns it on.
        mylistview.setPullLoadEnable(false);
        circlepersonAdapter = new CirclepersonAdapter(context, topicObject);
        mylistview.setAdapter(circlepersonAdapter);
        if (isLoading) {
            mylistview.stopRefresh();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick({
        R.id.ll_add, R.id.txt_back, R.id.img_send_huati
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.ll_add:
                doAtten(topicObject);
                break;
            case R.id.img_send_huati:
                sendHuati();
                break;
            default:
                break;
        }
    }

    private void sendHuati() {
        Intent intent = new Intent(this, PublishFragment.class);
        intent.putExtra(IntentCom.Intent_Top_Code, topicObject);
        startActivity(intent);
    }

    /**
     * queryType 0 makes the next response replace the list even when it is empty; without the list
     * view it fetches at once with the current queryTime.
     */
    public void reshData() {
        queryType = 0;
        if (mylistview != null) {
            mylistview.startHeadMore();
        } else {
            getData();
        }
    }

    public void scrollTop() {
        if (mylistview != null) {
            mylistview.setSelection(0);
            mylistview.startHeadMore();
        }
    }

    // 获取话题信息
    private void getData() {
        // Set first so that pulls arriving before the response are turned away.
        isLoading = true;
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try {
            data.put("queryDate", queryTime);
            data.put("queryType", queryType);
            data.put("topicCode", topicObject.getTopicCode());
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpBus bus = new HttpBus();
        bus.startHttp(HttpConfig.URL_TopicBlog, json, loadListener);// 相关话题
    }

    private HttpBaseInter loadListener = new HttpBaseInter() {
        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
            ProgressDialogUtil.stopProgress();
            if (mylistview != null) {
                // Enabled on every success; changeLoadMoreView below turns it off again for a
                // short page, but when items is empty that step is skipped and pull-up stays on.
                mylistview.setPullLoadEnable(true);
            }
            isLoading = false;
            if (data != null) {
                stopLoadingView();
                try {
                    JSONObject obj = new JSONObject(data);
                    // A blank cursor leaves the stored one in place, so an empty page does not
                    // reset where the next pull starts.
                    if (obj.optString("minTime") != null && !obj.optString("minTime").trim().equals("")) {
                        minTime = obj.optString("minTime");
                    }
                    if (obj.optString("maxTime") != null && !obj.optString("maxTime").trim().equals("")) {
                        maxTime = obj.optString("maxTime");
                    }
                    isAttent = obj.getInt("isAttent");
                    // Runs before the items are stamped, so setCheck has already set topicObject's
                    // follow state to 1 or 2 from this response by the time the loop copies it
                    // onto each post.
                    changeGZ(isAttent); // ui

                    String activityList = obj.getString("items");
                    if (activityList != null && !activityList.equals("")) {
                        Gson gson = new Gson();
                        List<BlogModel> dl = gson.fromJson(activityList, new TypeToken<List<BlogModel>>() {
                        }.getType());
                        if (topicObject != null) {
                            // Each post gets the topic's title and follow state, so every row
                            // shows the same topic data.
                            for (int i = 0; i < dl.size(); i++) {
                                dl.get(i).setTitle(topicObject.getTitle());
                                dl.get(i).setIsAttent(topicObject.getIsAttent());
                            }
                        }
                        int size = dl.size();
                        if (queryType == 0) {
                            circlepersonAdapter.getDataList().clear();
                            circlepersonAdapter.getDataList().addAll(dl);
                        } else if (queryType == 1) {
                            // An empty refresh keeps the current rows instead of clearing them.
                            if (dl.size() > 0) {
                                circlepersonAdapter.getDataList().clear();
                                circlepersonAdapter.getDataList().addAll(dl);
                            }
                        } else if (queryType == 2) {
                            circlepersonAdapter.getDataList().addAll(dl);
                            mylistview.stopLoadMore();
                        }
                        // size is the count of items in this response alone, taken before merging.
                        changeLoadMoreView(size); // 上拉加载更多状态
                        circlepersonAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onHttpBaseFinished(int result, String resultDesc, String data) {
            // Each failure callback clears isLoading and closes both indicators, so the list
            // accepts pulls again after an error.
            isLoading = false;
            stopLoadingView();
            AlertUtils.showToast(context, resultDesc);
            ProgressDialogUtil.stopProgress();
        }

        @Override
        public void onFailure(StateException e, String msg) {
            AlertUtils.showToast(context, msg);
            ProgressDialogUtil.stopProgress();
            isLoading = false;
            stopLoadingView();
        }
    };

    private void changeLoadMoreView(int size) {
        // A page shorter than Constants.pageMaxNumber is taken as the last one: fewer items than
        // that value turn pull-up off and mark no more data, while a full page keeps pull-up on.
        if (Constants.pageMaxNumber > size) {
            mylistview.setPullLoadEnable(false);
            mylistview.haveMoreData(false);
        } else {
            mylistview.setPullLoadEnable(true);
            mylistview.haveMoreData(true);
        }
    }

    private void stopLoadingView() {
        if (mylistview != null) {
            mylistview.stopLoadMore();
            mylistview.stopRefresh();
        }
    }
    // //////////////////////////////////////////////////////////////关注相关//////////////////////////////////////////////////////////////
    // 关注/取消关注
    public void doAtten(final TopicObject topicObj) {
        if (!isRequesting) {
            isRequesting = true;
            JSONObject json = HttpJsonData.getJsonBase();
            JSONObject dataJson = new JSONObject();
            try {
                // Example: a topic with follow state 1 sends optType 2 to unfollow; state 2 or any
                // other value sends optType 1 to follow.
                if (topicObj.getIsAttent() == 1) {
                    dataJson.put("optType", 2);// 取消
                } else {
                    dataJson.put("optType", 1);// 关注
                }
                dataJson.put("topicCode", topicObj.getTopicCode());
                json.put("data", dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ProgressDialogUtil.startProgress(this, "正在提交");
            HttpBus bus = new HttpBus();
            bus.startHttp(HttpConfig.URL_AttentTop, json, new HttpBaseInter() {
                @Override
                public void onHttpBaseSuccess(int result, String resultDesc, String data) {
                    ProgressDialogUtil.stopProgress();
                    // Rereads the follow state held before the request and flips it: 1 becomes 2
                    // with the unfollowed label, anything else becomes 1; from the click handler
                    // topicObj is topicObject itself, which setCheck also writes.
                    if (topicObj.getIsAttent() == 1) {
                        setCheck(false);
                        topicObj.setIsAttent(2);
                        AlertUtils.showToast(HuatiCircleActivity.this, "已取消关注");
                    } else {
                        setCheck(true);
                        topicObj.setIsAttent(1);
                        AlertUtils.showToast(HuatiCircleActivity.this, "关注成功");
                    }
                    isRequesting = false;

                }

                @Override
                public void onHttpBaseFinished(int result, String resultDesc, String data) {
                    isRequesting = false;
                    ProgressDialogUtil.stopProgress();
                    AlertUtils.showToast(HuatiCircleActivity.this, resultDesc);
                }

                @Override
                public void onFailure(StateException e, String msg) {
                    isRequesting = false;
                    AlertUtils.showToast(HuatiCircleActivity.this, msg);
                    ProgressDialogUtil.stopProgress();
                }
            });
        }
    }

    /**
     * The label and topicObject's follow state change together: true gives 1, false gives 2.
     */
    private void setCheck(boolean check) {
        if (check) {
            tv_add.setText("已关注");
            topicObject.setIsAttent(1);
        } else {
            tv_add.setText("未关注");
            topicObject.setIsAttent(2);
        }
    }

    public void changeGZ(int isAttent) {
        // The follow control becomes visible here, once a list response supplies the follow state.
        ll_add.setVisibility(View.VISIBLE);

        if (isAttent == 1) {
            setCheck(true);
        } else {
            setCheck(false);
        }
    }
}
