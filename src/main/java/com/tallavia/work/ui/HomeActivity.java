package com.tallavia.work.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AppFragmentPagerAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.database.Database;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.IndexNotify;
import com.tallavia.work.model.LoginScoreResponse;
import com.tallavia.work.service.RongImService;
import com.tallavia.work.service.UserRemarkService;
import com.tallavia.work.service.UserTallyService;
import com.tallavia.work.ui.exchange.FoundFragment;
import com.tallavia.work.ui.findFriend.FindFriendFragment;
import com.tallavia.work.ui.message.MessageMainFragment;
import com.tallavia.work.ui.publish.PublishFragment;
import com.tallavia.work.ui.userMe.MeDetailFragment;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.RongImUtils;
import com.tallavia.work.view.CharmDialog;
import com.tallavia.work.view.LoginDialog;
import com.tallavia.work.view.ViewPagerNoSlide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面，包括找人、消息、发现、我
 */
public class HomeActivity extends BaseFragmentActivity {
    private String TAG = HomeActivity.class.getSimpleName();
    public static HomeActivity instance = null;
    @ViewInject(R.id.dragL)
    private LinearLayout dragL;
    @ViewInject(R.id.dragR)
    private LinearLayout dragR;
    @ViewInject(R.id.text_home_group)
    private TextView text_home_group;
    @ViewInject(R.id.text_home_friend)
    private TextView text_home_friend;
    @ViewInject(R.id.text_home_work)
    private TextView text_home_work;
    @ViewInject(R.id.text_home_me)
    private TextView text_home_me;
    @ViewInject(R.id.vp_home)
    private ViewPagerNoSlide vp_home;
    @ViewInject(R.id.txt_new_msg)
    private TextView txt_new_msg;
    @ViewInject(R.id.txt_new_msg_0)
    private TextView txt_new_msg_0;
    @ViewInject(R.id.tag)
    private RelativeLayout tag;
    private Resources res;
    private List<Fragment> fragmentList;
    public final int TAB_FIND = 0;
    public final int TAB_MESSAGE = 1;
    public final int TAB_EXCHANGE = 2;
    public final int TAB_ME = 3;
    private MeDetailFragment meDetailFragment;
    private MessageMainFragment messageMainFragment;
    private long exitTime = 0;
    @ViewInject(R.id.toChat)
    private LinearLayout toChat;
    private boolean isFirstLogin;
    @ViewInject(R.id.notify_tv)
    private TextView notify_tv;
    private boolean isLoading;
    private LoginScoreResponse loginScoreResponse;
    private MessageReceiver messageReceiver;

    @Override
    protected int getCotentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        res = getResources();
        isLoading = false;
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tallavia.work.messagelist.change");
        intentFilter.addAction("com.tallavia.work.messagelist.change.group");
        intentFilter.addAction("com.tallavia.work.repeat.login");
        intentFilter.addAction("Intent_Find_Notify");
        intentFilter.addAction("Intent_Find_Fragment");
        intentFilter.addAction("Intent_Update_FindFragment");
        registerReceiver(messageReceiver, intentFilter);
        MobclickAgent.updateOnlineConfig(this);
        isFirstLogin = WorkApp.getShare().getBoolean("is_first_login");
        Intent inte = new Intent(this, RongImService.class);
        startService(inte);
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new FindFriendFragment());
        messageMainFragment = new MessageMainFragment();
        fragmentList.add(messageMainFragment);
        fragmentList.add(new FoundFragment());
        meDetailFragment = new MeDetailFragment();
        fragmentList.add(meDetailFragment);

        vp_home.setAdapter(new AppFragmentPagerAdapter(this.getSupportFragmentManager(), fragmentList));
        vp_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshBottom(position);
                vp_home.setCurrentItem(position);
            }

        });
        if (!isFirstLogin) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
        }
        vp_home.setPagingEnabled(false);
        int currentIndex = getIntent().getIntExtra("currentIndex", -1);
        if (currentIndex == -1) {
            vp_home.setCurrentItem(0);
            refreshBottom(0);
        } else {
            vp_home.setCurrentItem(TAB_ME);
            refreshBottom(TAB_ME);
        }

        vp_home.setOffscreenPageLimit(4);
        int num = Database.getInstance(WorkApp.workApp).queryAllCount();
        if (num > 0) {
            txt_new_msg.setVisibility(View.VISIBLE);
            if (num > 99) {
                txt_new_msg.setText("99+");
            } else {
                txt_new_msg.setText(num + "");
            }
        } else {
            txt_new_msg.setVisibility(View.GONE);
        }
        getLoginScore();
        if (!UserTallyService.isLoading) {
            Intent intent = new Intent(getApplicationContext(), UserTallyService.class);
            startService(intent);
        }
        startService(new Intent(getApplicationContext(), UserRemarkService.class));
        getNotify();
    }

    @Override
    protected void initData() {

        super.initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        try {
            if (messageReceiver != null) {
                unregisterReceiver(messageReceiver);
            }
        } catch (Exception e) {
        }
        RongImUtils.disConnetPush();
        super.onDestroy();
    }

    @OnClick({R.id.rl1, R.id.rl2, R.id.rl4, R.id.rl_home_me, R.id.tag, R.id.right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl1:
                vp_home.setCurrentItem(TAB_FIND);
                break;
            case R.id.rl2:
                vp_home.setCurrentItem(TAB_MESSAGE);
                break;
            case R.id.rl4:
                vp_home.setCurrentItem(TAB_EXCHANGE);
                break;
            case R.id.rl_home_me:
                vp_home.setCurrentItem(TAB_ME);
                break;
            case R.id.tag:

                if (dragL.getVisibility() == View.VISIBLE) {
                    dragL.setVisibility(View.GONE);
                    dragR.setVisibility(View.VISIBLE);
                } else if (dragR.getVisibility() == View.VISIBLE) {
                    dragR.setVisibility(View.GONE);
                    toChat.setVisibility(View.VISIBLE);
                } else if (toChat.getVisibility() == View.VISIBLE) {
                    toChat.setVisibility(View.GONE);

                    tag.setVisibility(View.GONE);
                    WorkApp.getShare().put("is_first_login", false);
                }
                break;
            default:
                startActivity(new Intent(this, PublishFragment.class));
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                AlertUtils.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    public void refreshBottom(int tab) {

        switch (tab) {

            case TAB_MESSAGE:// 消息
                text_home_group.setSelected(false);
                text_home_friend.setSelected(true);
                text_home_work.setSelected(false);
                text_home_me.setSelected(false);
                txt_new_msg_0.setVisibility(View.GONE);
                text_home_group.setTextColor(res.getColor(R.color.home_default));
                text_home_friend.setTextColor(res.getColor(R.color.home_selector));
                text_home_work.setTextColor(res.getColor(R.color.home_default));
                text_home_me.setTextColor(res.getColor(R.color.home_default));
                break;
            case TAB_EXCHANGE:// 交换
                text_home_group.setSelected(false);
                text_home_friend.setSelected(false);
                text_home_work.setSelected(true);
                text_home_me.setSelected(false);
                text_home_group.setTextColor(res.getColor(R.color.home_default));
                text_home_friend.setTextColor(res.getColor(R.color.home_default));
                text_home_work.setTextColor(res.getColor(R.color.home_selector));
                text_home_me.setTextColor(res.getColor(R.color.home_default));
                break;
            case TAB_ME:// 自己
                text_home_group.setSelected(false);
                text_home_friend.setSelected(false);
                text_home_work.setSelected(false);
                text_home_me.setSelected(true);
                text_home_group.setTextColor(res.getColor(R.color.home_default));
                text_home_friend.setTextColor(res.getColor(R.color.home_default));
                text_home_work.setTextColor(res.getColor(R.color.home_default));
                text_home_me.setTextColor(res.getColor(R.color.home_selector));
                break;
            default:// 找人
                text_home_group.setSelected(true);
                text_home_friend.setSelected(false);
                text_home_work.setSelected(false);
                text_home_me.setSelected(false);
                text_home_group.setTextColor(res.getColor(R.color.home_selector));
                text_home_friend.setTextColor(res.getColor(R.color.home_default));
                text_home_work.setTextColor(res.getColor(R.color.home_default));
                text_home_me.setTextColor(res.getColor(R.color.home_default));
                break;

        }
    }

    private void getLoginScore() {
        // 启动http
        new HttpBus().startHttp(HttpConfig.URL_LOGIN_SCORE, HttpJsonData.getJsonBase(), new HttpBaseInter() {

            @Override
            public void onHttpBaseSuccess(int result, String resultDesc, String data)
                    throws JSONException {
                if (!TextUtils.isEmpty(data)) {
                    loginScoreResponse = new Gson().fromJson(data, LoginScoreResponse.class);
                    if (!isFinishing() && loginScoreResponse.loginTimes != 0) {
                        new LoginDialog(HomeActivity.this, loginScoreResponse).show();
                    } else if (!isFinishing()
                            && (loginScoreResponse.score.sumCharmCount != 0 || loginScoreResponse.score.sumCoinCount != 0)) {
                        new CharmDialog(HomeActivity.this, loginScoreResponse.score.sumCharmCount,
                                loginScoreResponse.score.sumCoinCount).show();
                    }
                }

            }

            @Override
            public void onHttpBaseFinished(int result, String resultDesc, String data) {

            }

            @Override
            public void onFailure(StateException stateException, String result) {

            }
        });
    }

    @Override
    protected void onResume() {
        clearNotify();
        WorkApp.getShare().put(Constants.unreadcount, 0);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    private void clearNotify() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(100);
    }

    // 获取首页通知
    private void getNotify() {
        isLoading = true;
        new HttpBus().startHttp(HttpConfig.URL_NOTIFY, HttpJsonData.getJsonBase(), new HttpBaseInter() {
            @Override
            public void onHttpBaseSuccess(int result, String resultDesc, String data)
                    throws JSONException {
                JSONArray jsonArray = new JSONArray(data);
                List<IndexNotify> list = new ArrayList<IndexNotify>();
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    IndexNotify indexNotify = gson.fromJson(json.toString(), IndexNotify.class);
                    list.add(indexNotify);
                }
                notify_tv.setVisibility(View.VISIBLE);
                notify_tv.setText(IndexNotify.listToString(list));
                notify_tv.requestFocus();
                isLoading = false;
            }

            @Override
            public void onHttpBaseFinished(int result, String resultDesc, String data) {
                isLoading = false;
            }

            @Override
            public void onFailure(StateException stateException, String result) {
                isLoading = false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.tallavia.work.messagelist.change") || intent.getAction().equals("com.tallavia.work.messagelist.change.group")) {
                int num = Database.getInstance(WorkApp.workApp).queryAllCount();
                if (num > 0) {
                    txt_new_msg.setVisibility(View.VISIBLE);
                    if (num > 99) {
                        txt_new_msg.setText("99+");
                    } else {
                        txt_new_msg.setText(num + "");
                    }
                    txt_new_msg_0.setVisibility(View.GONE);
                } else {
                    txt_new_msg.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals("com.tallavia.work.repeat.login")) {// 重复登陆
                WorkApp.getShare().put(Constants.is_NoLogin, true);
                Intent intentLogin = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intentLogin);
                RongImUtils.disConnetPush();
                finish();
            } else if (intent.getAction().equals("Intent_Find_Fragment")) {
                if (!isLoading) {
                    getNotify();
                }
            } else if (intent.getAction().equals("Intent_Find_Notify")) {
                if (vp_home.getCurrentItem() != TAB_MESSAGE) {
                    int num = Database.getInstance(WorkApp.workApp).queryAllCount();
                    if (num == 0) {
                        txt_new_msg.setVisibility(View.GONE);
                        txt_new_msg_0.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
