/*
 * Shows a paged list of topics fetched from the server and lets the user send the checked one to a
 * group, at most when the server's last reply allowed it. The list listener resets or advances the
 * page and calls getData, whose reply goes to loadListener, which fills the adapter and decides
 * whether more pages exist. The isLoading flag is shared by both request paths so that a pull
 * gesture during a request only stops its spinner. Sending shows a loading dialog and reports the
 * result only once both the dialog's animation and the server reply are done.
 */
package com.tallavia.work.ui.message;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.QiuboListAdatper;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.MessageObject;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.QiuboLoadingDialog;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QiuboListFragmentActivty extends BaseFragmentActivity {
    private final static String TAG = QiuboListFragmentActivty.class.getSimpleName();
    @ViewInject(R.id.listview)
    private XListView listview;
    @ViewInject(R.id.txt_back)
    private TextView txt_back;
    @ViewInject(R.id.img_send_qiubo)
    private ImageView img_send_qiubo;
    @ViewInject(R.id.layout_tip)
    private RelativeLayout layout_tip;

    private AnimationDrawable animationDrawable;

    /**
     * Index of the last page the server returned; requests ask for pageIndex + 1, so 0 means
     * nothing loaded yet.
     */
    private int pageIndex = 0;

    /**
     * True when the next reply should be appended rather than replace the list.
     */
    private boolean isMore = false;
    private boolean isLoading = false;
    private List<MessageObject> dataList;
    private QiuboListAdatper adapter;
    private boolean isSuccess = false;
    /** Whether the reply of the last send has come. */
    private boolean isReplied = false;
    /**
     * Server-controlled send permission: only 0 lets the send button send; it stays 1 until a page
     * reply carries a sendTag of 0.
     */
    private int sendTag = 1;


    @Override
    protected int getCotentView() {
        return R.layout.qiubo_list;
    }

    @Override
    protected void initView() {
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText("秋波");
        // The tip is shown only while the stored flag is true. The flag is written false right
        // after, so later openings hide it.
        boolean isfirst = WorkApp.getShare().getBoolean(Constants.QIUBO_FIRST);
        if (isfirst) {
            layout_tip.setVisibility(View.VISIBLE);
        } else {
            layout_tip.setVisibility(View.GONE);
        }
        WorkApp.getShare().put(Constants.QIUBO_FIRST, false);
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) img_send_qiubo.getDrawable();
        animationDrawable.start();
        listview.setXListViewListener(xlistViewLoadingListener, TAG);
        // Both gestures start disabled; load-more is switched on only after a reply shows that
        // more items exist.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.haveMoreData(true);
        listview.startHeadMore();
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<MessageObject>();
        adapter = new QiuboListAdatper(this, dataList);
        listview.setAdapter(adapter);
        listview.setPullLoadEnable(false);
    }

    private XListView.IXListViewListener xlistViewLoadingListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A request is already in flight, so the gesture's spinner is stopped at once instead
            // of starting a second request.
            if (isLoading) {
                listview.stopRefresh();
            } else {
                // Refresh starts over: with pageIndex 0 the request asks for page 1, and the reply
                // replaces the list.
                pageIndex = 0;
                isMore = false;
                getData();
            }
        }

        @Override
        public void onLoadMore() {
            if (isLoading) {
                listview.stopLoadMore();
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
            // The server pages are 1-based; for example, after page 1 has loaded, pageIndex is 1
            // and this asks for page 2.
            data.put("pageIndex", pageIndex + 1);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isLoading = true;
        new HttpBus().startHttp(HttpConfig.URL_GROUPMSG_TEMPLATE, json, loadListener);
    }

    private HttpBaseInter loadListener = new HttpBaseInter() {
        @Override
        public void onFailure(StateException stateException, String err) {
            listview.stopLoadMore();
            listview.stopRefresh();
            AlertUtils.showToast(context, "网络不稳，请稍后重试");
            isLoading = false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onHttpBaseSuccess(int code, String msg, String data) throws JSONException {
            // A null data reply resets only the loading flag and leaves the list and spinners as
            // they are.
            listview.setPullLoadEnable(true);
            if (data == null) {
                isLoading = false;
                return;
            }
            JSONObject jo = new JSONObject(data);
            RespPageModel page = null;
            Gson gson = new Gson();
            try {
                page = gson.fromJson(jo.optString("page"), RespPageModel.class);
                // A reply without sendTag falls back to 1, which blocks sending.
                sendTag = jo.optInt("sendTag", 1);
            } catch (Exception e) {
            }
            List<MessageObject> circleData = gson.fromJson(jo.optString("items"), new TypeToken<List<MessageObject>>() {
            }.getType());
            // A missing or unparsable page block, or a page size below 1, ends paging but keeps
            // the items already shown.
            if (page == null || page.getPageSize() < 1) {
                listview.haveMoreData(false);
                listview.setPullLoadEnable(false);
                listview.stopLoadMore();
                listview.stopRefresh();
                isLoading = false;
            } else {
                // The server's page number becomes the base for the next load-more request.
                pageIndex = page.getPageIndex();
                if (!isMore) {
                    adapter.clearAddItems(circleData);
                } else {
                    adapter.addItems(circleData);
                }
                // More pages remain while the server total exceeds the items held; for example,
                // total 25 with 20 shown keeps load-more on, while 20 of 20 turns it off.
                if (page.getTotal() > adapter.getCount()) {
                    listview.haveMoreData(true);
                    listview.setPullLoadEnable(true);
                } else {
                    listview.haveMoreData(false);
                    listview.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
                listview.stopLoadMore();
                listview.stopRefresh();
                isLoading = false;
            }
        }

        @Override
        public void onHttpBaseFinished(int code, String msg, String data) {
            isLoading = false;
            // The null check lets this run even if the view was never injected.
            if (listview != null) {
                listview.stopLoadMore();
                listview.stopRefresh();
            }
            AlertUtils.showToast(context, msg);
        }
    };

    @OnClick({R.id.txt_back, R.id.img_send_qiubo, R.id.layout_tip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;
            case R.id.img_send_qiubo:
                // Sending is allowed only when the last page reply set sendTag to 0; any other
                // value shows a toast instead.
                if (sendTag == 0) {
                    sendGroup();
                } else {
                    AlertUtils.showToast(context, "每日三次免费秋波已用尽");
                }
                break;
            case R.id.layout_tip:
                layout_tip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private void sendGroup() {
        // The checked item is required; getCheckedItemPosition returns -1 when nothing is checked.
        final int position = listview.getCheckedItemPosition();
        if (-1 == position) {
            AlertUtils.showToast(context, "请选择一个话题");
        } else {
            // The list position is taken as one ahead of the adapter index, so the adapter item is
            // read at position - 1.
            MessageObject msgObject = adapter.getItem(position - 1);
            JSONObject json = HttpJsonData.getJsonBase();
            JSONObject data = new JSONObject();
            try {
                data.put("messageCode", msgObject.getMessageCode());
                data.put("sex", WorkApp.getUserMe().getSex());
                json.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isLoading = true;
            // Cleared before the dialog appears so that a dialog ending before the reply does not
            // report a stale result.
            isReplied = false;
            final AnimatorCallback callback = new AnimatorCallback() {
                @Override
                public void onFinish() {
                    // The result is told once the dialog's animation has ended and the send's
                    // reply has come, whichever is last; finished replies count as failure.
                    if (!isReplied) {
                        return;
                    }
                    if (isSuccess) {
                        AlertUtils.showToast(context, "秋波传递成功！");
                        finish();
                    } else {
                        AlertUtils.showToast(context, "秋波传递失败！");
                    }
                }
            };
            final QiuboLoadingDialog qiuboDialog = new QiuboLoadingDialog(context, callback);
            qiuboDialog.show();
            new HttpBus().startHttp(HttpConfig.URL_SEND_GROUP, json, new HttpBaseInter() {
                @Override
                public void onFailure(StateException e, String msg) {
                    reply(false);
                }

                @Override
                public void onHttpBaseSuccess(int code, String msg, String response) throws JSONException {
                    reply(true);
                }

                @Override
                public void onHttpBaseFinished(int code, String msg, String response) {
                    reply(false);
                }

                /** Keeps the send's result, and tells it at once if the animation has already ended. */
                private void reply(boolean success) {
                    isLoading = false;
                    isSuccess = success;
                    isReplied = true;
                    // If the dialog is still showing, its own end calls onFinish later; otherwise
                    // the animation is already over and the result is reported here.
                    if (!qiuboDialog.isShowing()) {
                        callback.onFinish();
                    }
                }
            });
        }

    }

    /**
     * Called by QiuboLoadingDialog when its animation ends and by the send reply in sendGroup;
     * each call reports the result only once a reply has been recorded.
     */
    public interface AnimatorCallback {
        void onFinish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause paired on every screen to track sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
