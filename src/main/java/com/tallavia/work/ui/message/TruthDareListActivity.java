/*
 * Lists truth or dare message templates of the type passed in the launching Intent, and sends a
 * chosen one to its user. Pages come from getData through loadListener into the adapter's list,
 * with isLoading keeping a second request from starting while one is in flight. Clicking an item
 * posts it to the server with sendTopicMsg; only a successful reply moves on to sendMsg. That
 * method stores the message and its conversation entry in the local database, broadcasts a list
 * change, opens the chat with that user and closes this screen.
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
import com.tallavia.work.adapter.TruthDareAdatper;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.database.Database;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.MessageDetailModel;
import com.tallavia.work.model.MessageListModel;
import com.tallavia.work.model.MessageObject;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 真心话大冒险 */
public class TruthDareListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = TruthDareListActivity.class.getSimpleName();
    @ViewInject(R.id.txt_back)
    private TextView txt_back;
    @ViewInject(R.id.xlistview_friend_message)
    private XListView recommentListView;

    private int pageIndex = 0;

    /**
     * Sent to the server as optType. Only 1 and 2 get a title; any other value still reaches the
     * request unchanged.
     */
    private int type = 1;//1真心话,2大冒险

    private boolean isMore = false;
    private boolean isLoading = false;
    private List<MessageObject> dataList;
    private TruthDareAdatper adapter;

    @Override
    protected int getCotentView() {
        return R.layout.activity_truthdare_list;
    }

    @Override
    protected void initView() {
        txt_back.setVisibility(View.VISIBLE);
        // The Intent extra defaults to 1 when the caller passes none.
        type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                txt_back.setText("真心话");
                break;
            case 2:
                txt_back.setText("大冒险");
                break;
        }
        // A list holds one item listener, so whichever of this call and the no-op listener set in
        // initData runs later is the one that stays.
        recommentListView.setOnItemClickListener(this);
        recommentListView.setXListViewListener(xlistViewLoadingListener, TAG);
        recommentListView.setPullRefreshEnable(false);
        recommentListView.setPullLoadEnable(false);
        recommentListView.haveMoreData(true);
    }


    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, and before super.onResume.
        if (recommentListView != null) {
            recommentListView.startHeadMore();
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<MessageObject>();
        adapter = new TruthDareAdatper(this);
        adapter.setDataList(dataList);
        recommentListView.setAdapter(adapter);
        recommentListView.setPullLoadEnable(false);
        recommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    private void sendMsg(MessageObject msgObject) {
        try {
            UserObject userInfo = WorkApp.getUserMe();
            MessageDetailModel msgDetailModel = new MessageDetailModel();
            msgDetailModel.setSendTime(System.currentTimeMillis());
            msgDetailModel.setMessage(msgObject.getTitle());
            // The conversation id is the current user's code followed by the template owner's
            // code; the conversation entry below builds the same pair as text.
            msgDetailModel.setMessageId(userInfo.getUserCode() + msgObject.getUserCode());
            msgDetailModel.setContentType(8);
            msgDetailModel.setIsRead(1);
            // The template's charm value is kept as text in the duration field, and its send code
            // in the file path field.
            msgDetailModel.setDuration(msgObject.getCharm() + "");
            msgDetailModel.setChatType(1);
            msgDetailModel.setSendId(userInfo.getUserCode());
            msgDetailModel.setStatus(4);
            msgDetailModel.setMessageTitle(msgObject.getName());
            msgDetailModel.setMessageUrl(msgObject.getHeadImg());
            msgDetailModel.setFilePath(msgObject.getSendMessageCode());
            msgDetailModel.setSendName(userInfo.getName());
            msgDetailModel.setSendUrl(userInfo.getHeadUrl());

            MessageListModel entity = new MessageListModel();
            entity.setCurrentUserCode(userInfo.getUserCode());
            entity.setMessageType(1);
            entity.setContent(msgObject.getTitle());
            entity.setUser_id(msgObject.getUserCode());
            entity.setMessageUrl(msgObject.getHeadImg());
            entity.setMessageName(msgObject.getName());
            entity.setMessageCode(userInfo.getUserCode() + "" + msgObject.getUserCode());
            entity.setContentType(8);
            entity.setReceiveTime(System.currentTimeMillis());

            // The detail and the list entry are saved before the broadcast so that listeners
            // reloading the message list already find them.
            Database.getInstance(WorkApp.workApp).save(msgDetailModel);
            Database.getInstance(WorkApp.workApp).save(entity);
            MethodUtil.sendBroadcastReceiver(context, "com.tallavia.work.messagelist.change");
            FriendsModel friend = new FriendsModel();
            friend.setFriendCode(msgObject.getUserCode());
            friend.setName(msgObject.getName());
            friend.setHeadImg(msgObject.getHeadImg());
            // The chat screen is opened for the template's owner, built only from the code, name
            // and avatar the template carries.
            Intent intent = new Intent(context, FriendChatActivity.class);
            intent.putExtra(IntentCom.Intent_Friend_Object, friend);
            startActivity(intent);
            // This screen closes, so going back from the chat skips the template list.
            finish();
        } catch (Exception e) {
            AlertUtils.showToast(this, "网络不稳，请重新登录");
        }
    }

    private XListView.IXListViewListener xlistViewLoadingListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A request is in flight, so only the spinner is stopped; no second request starts.
            if (isLoading) {
                recommentListView.stopRefresh();
            } else {
                // Resetting to 0 makes getData ask for page 1 and the reply replace the list.
                pageIndex = 0;
                isMore = false;
                getData();
            }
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
            data.put("optType", type);
            // Pages are requested 1-based; the last page returned plus one is asked for next.
            data.put("pageIndex", pageIndex + 1);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isLoading = true;
        new HttpBus().startHttp(HttpConfig.URL_MSG_TEMPLATE, json, loadListener);
    }

    private HttpBaseInter loadListener = new HttpBaseInter() {
        @Override
        public void onFailure(StateException stateException, String err) {
            recommentListView.stopLoadMore();
            recommentListView.stopRefresh();
            AlertUtils.showToast(context, "网络不稳，请稍后重试");
            isLoading = false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onHttpBaseSuccess(int code, String msg, String data) throws JSONException {
            // A null data reply resets only the loading flag and leaves the list and spinners
            // unchanged.
            recommentListView.setPullLoadEnable(true);
            if (data == null) {
                isLoading = false;
                return;
            }
            JSONObject jo = new JSONObject(data);
            RespPageModel page = null;
            Gson gson = new Gson();
            try {
                page = gson.fromJson(jo.optString("page"), RespPageModel.class);
            } catch (Exception e) {
            }
            List<MessageObject> circleData = gson.fromJson(jo.optString("items"), new TypeToken<List<MessageObject>>() {
            }.getType());
            // An absent or empty items field gives an empty list, so the adapter updates below
            // never add null.
            if (circleData == null) {
                circleData = new ArrayList<MessageObject>();
            }
            // A missing page block or a page size below 1 disables loading and keeps the current
            // items.
            if (page == null || page.getPageSize() < 1) {
                recommentListView.haveMoreData(false);
                recommentListView.setPullLoadEnable(false);
                recommentListView.stopLoadMore();
                recommentListView.stopRefresh();
                isLoading = false;
            } else {
                pageIndex = page.getPageIndex();
                if (!isMore) {
                    // The adapter's own list is changed in place, so notifyDataSetChanged below is
                    // what updates the view.
                    adapter.getDataList().clear();
                    adapter.getDataList().addAll(circleData);
                } else {
                    adapter.getDataList().addAll(circleData);
                }
                // Load-more is switched off after every page, whatever the server total, so one
                // reply makes up the whole list.
                recommentListView.haveMoreData(false);
                recommentListView.setPullLoadEnable(false);
                adapter.notifyDataSetChanged();
                recommentListView.stopLoadMore();
                recommentListView.stopRefresh();
                isLoading = false;
            }
        }

        @Override
        public void onHttpBaseFinished(int code, String msg, String data) {
            isLoading = false;
            if (recommentListView != null) {
                recommentListView.stopLoadMore();
                recommentListView.stopRefresh();
            }
            AlertUtils.showToast(context, msg);
        }
    };

    @OnClick(R.id.txt_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The server is told the receiver, the template and the template's send code; the local copy
     * is made only after this call succeeds.
     */
    private void sendTopicMsg(final MessageObject msgObject) {
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try {
            data.put("receiveCode", msgObject.getUserCode());
            data.put("messageCode", msgObject.getMessageCode());
            data.put("sendMessageCode", msgObject.getSendMessageCode());
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isLoading = true;
        // The progress dialog is stopped in every one of the three reply paths below.
        ProgressDialogUtil.startProgress(context, "正在发送");
        new HttpBus().startHttp(HttpConfig.URL_SEND_TOPIC, json, new HttpBaseInter() {

            @Override
            public void onFailure(StateException e, String msg) {
                isLoading = false;
                ProgressDialogUtil.stopProgress();
                AlertUtils.showToast(context, msg);
            }

            @Override
            public void onHttpBaseSuccess(int code, String msg, String response) throws JSONException {
                isLoading = false;
                ProgressDialogUtil.stopProgress();
                AlertUtils.showToast(context, msg);
                // The server's message is shown before sendMsg opens the chat and closes this
                // screen.
                sendMsg(msgObject);
            }

            @Override
            public void onHttpBaseFinished(int code, String msg, String response) {
                isLoading = false;
                ProgressDialogUtil.stopProgress();
                AlertUtils.showToast(context, msg);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check keeps clicks on an empty list from reaching the adapter. Otherwise the
        // clicked list position is taken as one ahead of the adapter index, so the item is read at
        // position - 1.
        if (adapter.getDataList().size() > 0) {
            sendTopicMsg(adapter.getItem(position - 1));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the analytics call in onResume to close the session.
        MobclickAgent.onPause(this);
    }
}
