/*
 * Shows the profile page of the user object held by WorkApp. The page has a header filled from
 * that object, a four-page ViewPager of picture, gift, attention and fans fragments, and a
 * drop-down menu in a PopupWindow. initView builds the page fragments and the popup before the
 * pager adapter is set, then picks the start tab from the host activity's "currentIndex" extra. A
 * broadcast receiver, registered in initView and unregistered in onDestroy, answers a
 * profile-change broadcast by requesting fresh counts from the server. The reply is merged into
 * WorkApp's user object, and updateUserInfo redraws the header, as it also does on every resume.
 */
package com.tallavia.work.ui.userMe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.AppFragmentPagerAdapter;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.ShareModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.model.UserTallyModel;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ShareSdkUtils;
import com.tallavia.work.view.PicShowActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情
 */
public class MeDetailFragment extends BaseFragment implements View.OnClickListener {
    private String                TAG              = MeDetailFragment.class.getSimpleName();

    /**
     * Page indices of the ViewPager; they match the order in which getPagerFragment adds
     * fragments, so TAB1 is the picture page and TAB4 the fans page.
     */
    private static final int      TAB1             = 0;
    private static final int      TAB2             = 1;
    private static final int      TAB3             = 2;
    private static final int      TAB4             = 3;

    @ViewInject(R.id.tabs)
    private ViewPager             viewPager;

    @ViewInject(R.id.tab1)
    private TextView              tv_tab1;
    @ViewInject(R.id.tab2)
    private TextView              tv_tab2;
    @ViewInject(R.id.tab3)
    private TextView              tv_tab3;
    @ViewInject(R.id.tab4)
    private TextView              tv_tab4;

    @ViewInject(R.id.ll_content)
    private View                  ll_content;

    @ViewInject(R.id.txt_left)
    private TextView              tv_name;
    @ViewInject(R.id.img_head)
    private ImageView             img_head;

    @ViewInject(R.id.txt_sex)
    private TextView              txt_sex;
    @ViewInject(R.id.txt_qinggan)
    private TextView              txt_qinggan;

    @ViewInject(R.id.txt_company)
    private TextView              txt_company;                       // 所在公司

    @ViewInject(R.id.txt_content)
    private TextView              txt_content;                       // 个人介绍

    @ViewInject(R.id.txt_charm)
    private TextView              txt_charm;                         // 魅力值

    @ViewInject(R.id.txt_yuanbao)
    private TextView              txt_yuanbao;                       // 我的元宝

    @ViewInject(R.id.txt_love)
    private TextView              txt_love;                          // 我的爱币

    @ViewInject(R.id.txt_right)
    private TextView              txt_right;

    @ViewInject(R.id.tv_postion)
    private TextView              tv_pic_potion;

    /**
     * Filled by getPagerFragment and handed to the pager adapter; its order decides which page
     * each TAB constant points to.
     */
    private List<Fragment>        fragmentList;
    /**
     * Kept as its own field so the picture-deleted broadcast can ask the picture page to reload
     * without searching fragmentList.
     */
    private PictureFragment       pictureFragment;
    /**
     * 当前页位置
     */
    private int                   curPos           = -1;
    /**
     * Built once by getPopupWindowInstance during initView, before any menu click can reach
     * onClick and dismiss it.
     */
    private PopupWindow           popwindow;

    private TextView              txt_modify;                        // 编辑资料
    private TextView              txt_cz;                            // 元宝充值

    private TextView              txt_setting;                       // 设置

    private TextView              txt_share;                         // 分享个人

    private TextView              txt_invite;                        // 邀请同事

    /**
     * Root of the inflated group_pop layout, which becomes the popup's content view.
     */
    private View                  view;

    /**
     * Request code for the remark editor started in setRemark; onActivityResult reacts only to
     * this code.
     */
    private int                   EDIT_REMARK      = 2004;

    // 接受广播
    private NewMsgReceiver        receiver;
    /**
     * Set true when a tally request starts and cleared by its callbacks while the fragment is
     * attached.
     */
    private boolean               isLoading = false;
    /**
     * Holds at most one entry, the head image URL, which a tap on the head image opens in the
     * picture viewer; it keeps the last non-empty URL if a later user object has none.
     */
    private List<String>userUrl=new ArrayList<>();

    @Override
    public int getCotentView() {
        // Layout that supplies every view bound with @ViewInject above.
        return R.layout.me_detail_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        // The receiver is registered before the pager and popup are set up, and it stays
        // registered until onDestroy.
        registerMsgReceiver();
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("设置");
        // The fragments and the popup must exist before the adapter is built from fragmentList and
        // before any menu action dismisses the popup.
        getPagerFragment();
        getPopupWindowInstance();
        viewPager.setAdapter(new AppFragmentPagerAdapter(getFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab label highlight in step with swipes as well as with taps on the
                // tab areas.
                setPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // -1 means no start tab was requested. Example: currentIndex 2 highlights the attention
        // label and moves the pager to page 2. With no extra, the pager stays on page 0 and only
        // the first label is highlighted.
        int currentIndex = getActivity().getIntent().getIntExtra("currentIndex", -1);
        if (currentIndex == -1) {
            setPosition(TAB1);
        } else {
            setPosition(currentIndex);
            // setPosition has already run, so the onPageSelected call this triggers finds curPos
            // equal and changes nothing.
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Listens for two actions: a profile change, which refetches the counts, and a picture
     * deletion, which reloads the picture page.
     */
    private void registerMsgReceiver() {
        receiver = new NewMsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tallavia.work.meinfo.change");
        filter.addAction("com.tallavia.work.deletepic");
        // Registered on the host activity, so it has to be unregistered on that same activity,
        // which onDestroy does.
        getActivity().registerReceiver(receiver, filter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header from WorkApp's user object on each resume, so edits made in other
        // screens show up on return.
        updateUserInfo();
        // Paired with onPageEnd in onPause, so the analytics library times this page between those
        // two calls.
        MobclickAgent.onPageStart("MeDetailFragment");
    }
    /**
     * The popup menu items live in the separately inflated group_pop layout. They also get their
     * listeners through setOnClickListener in initPopupWindow, and both paths end in this method.
     */
    @OnClick({R.id.txt_modify, R.id.txt_cz, R.id.txt_right, R.id.txt_share, R.id.txt_invite, R.id.txt_setting,
            R.id.img_head,R.id.txt_modify_remark,R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4 })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.txt_share:
           ShareModel shareInvite=new ShareModel();
           // The number shown in the share text is the user's charm value.
           shareInvite.setText("已经被("+WorkApp.userMe.getCharm()+")人喜欢..");
           shareInvite.setUrl("http://www.circle-app.example");
           shareInvite.setSiteUrl("http://www.circle-app.example");
           shareInvite.setImageUrl(WorkApp.userMe.getHeadUrl());
           shareInvite.setTitleUrl(WorkApp.userMe.getShareUrl());
           shareInvite.setTitle("我在爱圈魅力值不错噢，快来看看！");
           ShareSdkUtils.share(context, shareInvite);
            // Each popup menu action closes the popup after it has started its share or screen.
            popwindow.dismiss();
            break;

        case R.id.txt_right:// 右侧事件
            if (popwindow != null) {
                // Anchors the menu below the tapped title-bar button; initPopupWindow made it
                // focusable with a background, so a tap outside closes it.
                popwindow.showAsDropDown(view);
            }

            break;
        case R.id.txt_cz:// 元宝充值
            openIngotRecharge();
            popwindow.dismiss();
            break;

        case R.id.txt_modify:  // 编辑资料

            Intent intent = new Intent(context, EditUsrInfoActivity.class);
            // The profile editor receives the whole user object under the "data" key.
            intent.putExtra("data", WorkApp.getUserMe());
            startActivity(intent);
            popwindow.dismiss();

            break;
        case R.id.txt_invite:// 邀请同事
            ShareModel shareBean = new ShareModel();
            shareBean.setText(getResources().getString(R.string.share_person_content));
            shareBean.setUrl("http://www.circle-app.example");
            shareBean.setSiteUrl("http://www.circle-app.example");
            shareBean.setImageUrl("http://circle-app.example/logo.png");
            shareBean.setTitleUrl("http://www.circle-app.example");
            shareBean.setTitle("推荐最火的工友社交应用给你");
            ShareSdkUtils.share(context, shareBean);
            popwindow.dismiss();
            break;

        case R.id.txt_setting:// 设置
            Intent intent3 = new Intent(context, SettingFragment.class);
            startActivity(intent3);
            popwindow.dismiss();
            break;
        case R.id.img_head:// 头像
                // Opens the viewer only after updateUserInfo has stored a head URL; index 0 is the
                // only entry.
                if(userUrl!=null&&!userUrl.isEmpty()){
                    PicShowActivity.go2PicShowActivity(context, userUrl,0);
                }

            break;
        case R.id.txt_modify_remark: // 个人备注编辑
            // The edited remark comes back through onActivityResult under EDIT_REMARK.
            setRemark();
            break;
        case R.id.ll_tab1:
            // Tapping a tab area only moves the pager; the label highlight follows through
            // onPageSelected.
            viewPager.setCurrentItem(TAB1);
            break;
        case R.id.ll_tab2:
            viewPager.setCurrentItem(TAB2);
            break;
        case R.id.ll_tab3:
            viewPager.setCurrentItem(TAB3);
            break;
        case R.id.ll_tab4:
            viewPager.setCurrentItem(TAB4);
            break;

        }
    }

    /**
     * 元宝充值
     */
    private void openIngotRecharge() {
        Intent intent = new Intent();
        intent.setClass(context, IngotRechargeActivity.class);
        startActivity(intent);
    }

    /**
     * 个人备注编辑
     */
    private void setRemark() {
        Intent intent = new Intent();
        intent.putExtra("data", WorkApp.getUserMe());
        intent.setClass(context, ContentEditActivity.class);
        // Started for a result, so the returned "data" string reaches onActivityResult and
        // replaces the description text.
        startActivityForResult(intent, EDIT_REMARK);
    }

    /**
     * Marks exactly one tab label as selected for positions 0 to 3. The curPos check skips repeat
     * calls for the same page. Any other position only updates curPos and leaves the labels as
     * they were.
     */
    private void setPosition(int position) {
        if (curPos != position) {
            curPos = position;
            switch (position) {
            case TAB1:
                tv_tab1.setSelected(true);
                tv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                break;
            case TAB2:
                tv_tab1.setSelected(false);
                tv_tab2.setSelected(true);
                tv_tab3.setSelected(false);
                tv_tab4.setSelected(false);
                break;
            case TAB3:
                tv_tab1.setSelected(false);
                tv_tab2.setSelected(false);
                tv_tab3.setSelected(true);
                tv_tab4.setSelected(false);
                break;
            case TAB4:
                tv_tab1.setSelected(false);
                tv_tab2.setSelected(false);
                tv_tab3.setSelected(false);
                tv_tab4.setSelected(true);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null only if initView never ran; unregistering a receiver that was never registered
        // would throw.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void getPagerFragment() {
        // Add order defines page indices: 0 pictures, 1 gifts, 2 attention, 3 fans, matching TAB1
        // to TAB4.
        fragmentList = new ArrayList<Fragment>();
        pictureFragment = new PictureFragment();
        fragmentList.add(pictureFragment);
        fragmentList.add(new GiftFragment());
        fragmentList.add(new UserAttentionFragment());
        fragmentList.add(new UserFansFragment());
    }

    /**
     * Reads WorkApp's user object afresh on each call and copies every header field into the
     * views; it is called on resume and after a tally refresh.
     */
    public void updateUserInfo() {
        UserObject userMe = WorkApp.getUserMe();
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(userMe.getName());
        WorkApp.finalBitmap.displayCircle(img_head,  userMe.getHeadUrl());

        // Sex is compared as text: 1 picks the male badge and 2 the female badge, while any other
        // value leaves the badge as it was. The badge text itself is the age.
        String sex = userMe.getSex() + "";
        if ("1".equals(sex) ) {
            txt_sex.setBackgroundResource(R.drawable.square_male);
            txt_sex.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.male),
                    null, null, null);
        } else if ("2".equals(sex)) {
            txt_sex.setBackgroundResource(R.drawable.square_bg_female);
            txt_sex.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.female),
                    null, null, null);
        }
        txt_sex.setText(userMe.getAge() + "");
        // 情感状态

            switch(userMe.getEmotionStatus()){
                // Status 1 or 2 selects entry 0 or 1 of the emotion array, and every other status
                // falls back to entry 0. Example: status 2 shows entry 1, status 5 shows entry 0.
                case 1:
                    txt_qinggan.setText(getResources().getStringArray(R.array.emotion)[userMe.getEmotionStatus()-1]);
                    break;
                case 2:
                    txt_qinggan.setText(getResources().getStringArray(R.array.emotion)[userMe.getEmotionStatus()-1]);
                    break;
                default:
                    txt_qinggan.setText(getResources().getStringArray(R.array.emotion)[0]);
                    break;
            }

        txt_company.setText(userMe.getCircleName());
        // An empty description leaves whatever text is already shown, such as a remark written by
        // onActivityResult.
        if (!TextUtils.isEmpty(userMe.getUserDesc())) {
            txt_content.setText(userMe.getUserDesc());
        }
        // Counts are turned into text by concatenation with "" or a label, because a bare int
        // passed to setText would be read as a string resource id.
        txt_charm.setText(userMe.getCharm() + "");
        txt_yuanbao.setText("元宝 " + userMe.getIngot());
        txt_love.setText("爱币 " + userMe.getCoin());
        tv_tab1.setText("照片 " + userMe.getPicCount());
        tv_tab2.setText("礼物 " + userMe.getGiftCount());
        tv_tab3.setText("关注 " + userMe.getAttentionCount());
        tv_tab4.setText("粉丝 " + userMe.getFansCount());
        // The URL list is replaced only when a head URL exists, so the viewer never receives an
        // empty string.
        if(!TextUtils.isEmpty(userMe.getHeadUrl())){
            userUrl.clear();
            userUrl.add(userMe.getHeadUrl());
        }
    }

    /**
     * Opens a user's detail screen, passing only the user code, not the full object.
     */
    public static void enterIn(Context context, UserObject user) {
        Intent intent = new Intent(context, PersonalInfoDetailActivity.class);
        intent.putExtra(IntentCom.Intent_USER_CODE, user.getUserCode());
        context.startActivity(intent);
    }

    /** * 初始化popuptWindow */
    @SuppressWarnings("deprecation")
    private void

    initPopupWindow() {
        // 获取自定义布局文件group_pop.xml的视图
        view = LayoutInflater.from(context).inflate(R.layout.group_pop, null);
        txt_cz = (TextView) view.findViewById(R.id.txt_cz);
        txt_modify = (TextView) view.findViewById(R.id.txt_modify);
        txt_share = (TextView) view.findViewById(R.id.txt_share);
        txt_invite = (TextView) view.findViewById(R.id.txt_invite);
        txt_setting = (TextView) view.findViewById(R.id.txt_setting);
        // The popup views sit outside the fragment layout, so they need explicit listeners to
        // reach onClick.
        txt_cz.setOnClickListener(this);
        txt_modify.setOnClickListener(this);
        txt_share.setOnClickListener(this);
        txt_invite.setOnClickListener(this);
        txt_setting.setOnClickListener(this);
        // 创建PopupWindow实例
        popwindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Lets the popup take key events such as back while it is showing.
        popwindow.setFocusable(true);
        // 必须要给调用这个方法，否则点击popWindow以外部分，popWindow不会消失
        popwindow.setBackgroundDrawable(new ColorDrawable(0));

    }

    /**
     * 尚未创建时初始化popuptWindow
     */
    private void getPopupWindowInstance() {
        // Returns early when a popup already exists, so a second one is not built.
        if (null != popwindow) {
            return;
        } else {
            initPopupWindow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked: any return with an intent updates the text. A non-empty
        // "data" extra becomes the description; an empty one shows the empty-remark string.
        if (requestCode == EDIT_REMARK) {
            // A missing intent leaves the description unchanged.
            if (data == null)
                return;
            String strRemark = data.getStringExtra("data");
            if (!TextUtils.isEmpty(strRemark)) {
                txt_content.setText(data.getStringExtra("data"));
            } else {
                txt_content.setText(getResources().getString(R.string.reamrk_null));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the common base JSON with an empty data object to the tally endpoint; the reply lands
     * in commitNetListener.
     */
    private void getUserTally() {
        isLoading = true;
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject dataJson = new JSONObject();
        try {
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpBus().startHttp(HttpConfig.URL_USER_TALLY, json, commitNetListener);
    }

    /**
     * Callbacks for the tally request. Each touches fragment state only while isAdded() is true,
     * since the reply can arrive after the fragment has been detached.
     */
    private HttpBaseInter commitNetListener = new HttpBaseInter() {

        public void onFailure(StateException stateException, String strMsg) {
            if (isAdded()) {
                isLoading = false;
            }
        }

        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
            if (isAdded()) {
                isLoading = false;
                Gson gson = new Gson();
                // Only the seven count fields are copied from the reply into the existing user
                // object; name, head image and the other profile fields stay as they were.
                UserTallyModel userTally = gson.fromJson(data, UserTallyModel.class);
                UserObject userObject = WorkApp.getUserMe();
                userObject.setCharm(userTally.getCharm());
                userObject.setIngot(userTally.getIngot());
                userObject.setCoin(userTally.getCoin());
                userObject.setPicCount(userTally.getPicCount());
                userObject.setGiftCount(userTally.getGiftCount());
                userObject.setAttentionCount(userTally.getAttentionCount());
                userObject.setFansCount(userTally.getFansCount());
                // Writing back to WorkApp makes the new counts visible to other screens and to the
                // updateUserInfo call that follows.
                WorkApp.setUserMe(userObject);
                updateUserInfo();
            }
        }

        public void onHttpBaseFinished(int result, String resultDesc, String data) {
            if (isAdded()) {
                isLoading = false;
            }
        }
    };

    class NewMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only these two actions, so one of the branches matches each
            // delivered broadcast.
            if (intent.getAction().equals("com.tallavia.work.meinfo.change")) {
               getUserTally();
            } else if (intent.getAction().equals("com.tallavia.work.deletepic")) {
                if (null != pictureFragment) {
                    // Guards against a deletion broadcast that arrives before the page fragments
                    // exist.
                    pictureFragment.reshData();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeDetailFragment");
    }

}
