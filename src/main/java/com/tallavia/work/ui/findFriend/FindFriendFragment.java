/*
 * Shows a deck of user cards from the find-friends endpoint that can be flipped left or right, and
 * each flip posts a reply for that card's blog. A card's user area opens the profile and its
 * picture opens the picture screen; the buttons below the deck flip the current card or open a
 * chat with its user. A full-screen popup sets filters for sex and emotion status. initView wires
 * the flip listener and the adapter, builds the popup and starts the first getData. getData sets
 * the flip view's loading flag, which makes the listener's placeholder callbacks return early
 * until the response arrives. Filters are staged in tempSex/tempEmotionStatus while the popup is
 * open, then copied to sex/emotionStatus and persisted when the user confirms.
 */
package com.tallavia.work.ui.findFriend;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.help.utils.LogUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.FlipAdapter;
import com.tallavia.work.adapter.FlipAdapter.Holder;
import com.tallavia.work.base.BaseFragment;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.CircleObject;
import com.tallavia.work.model.FriendsModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.model.UserObjectResponse;
import com.tallavia.work.ui.message.CirclePicInfoActivity;
import com.tallavia.work.ui.message.FriendChatActivity;
import com.tallavia.work.ui.register.SelectCircleActivity;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.FinalBitmap;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.MethodUtil;
import com.tallavia.work.view.flipview.FlipAdapterView;
import com.tallavia.work.view.flipview.FlipAdapterView.OnFlipListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找朋友
 */
public class FindFriendFragment extends BaseFragment {

    @ViewInject(R.id.txt_left)
    private TextView txt_left;
    @ViewInject(R.id.txt_title)
    private TextView txt_title;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;
    @ViewInject(R.id.circle)
    private TextView circle;
    @ViewInject(R.id.tag_l)
    private View tag_l;
    @ViewInject(R.id.tag_r)
    private View tag_r;
    private View child1;
    private View child2;
    @ViewInject(R.id.btn_ll)
    private LinearLayout btn_ll;
    @ViewInject(R.id.childs)
    private LinearLayout childs;
    /**
     * Built once by initPopupWindow, which initView runs before any click can reach
     * showPopupWindow.
     */
    private PopupWindow mPopupWindow;
    /**
     * Sent only when non-empty, so the request carries no queryDate key while this is null or
     * blank.
     */
    private String queryDate;
    private int queryType;
    /**
     * Earliest and latest times seen across responses, both starting empty; getData widens the
     * window as results arrive and sends both back with every request.
     */
    private String minTime = "";
    private String maxTime = "";
    /**
     * Active filters, where 0 means all, 1 and 2 select a specific option; they are restored from
     * shared preferences in initView and changed only by the popup's confirm button.
     */
    private int sex;
    private int emotionStatus;
    /**
     * Scratch copies of the filters while the popup is open; showPopupWindow seeds them from the
     * active values and the option listeners overwrite them.
     */
    private int tempSex;
    private int tempEmotionStatus;
    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.iv3)
    private ImageView iv3;

    /**
     * Request code checked in onActivityResult to hide the right-hand badge and reset notifyIndex.
     */
    public static final int NOTIFY = 107;
    /**
     * Request code for SelectCircleActivity; onActivityResult matches it before reading the chosen
     * circle.
     */
    private int REQUEST_COMPANY = 2002;
    /**
     * Shared between reply callbacks, which remove entries under a lock on this list, and getData,
     * which passes it to the response's remove before using the items.
     */
    private List<UserObject> tmpBlogList;
    /**
     * Backing list handed to the FlipAdapter; listener callbacks index into it with the active or
     * tagged position, so each access checks the size first where the position can run past the
     * end.
     */
    private List<UserObject> item;
    private FlipAdapter adapter;
    private FlipAdapterView.OnFlipListener listener;
    @ViewInject(R.id.flipview)
    private FlipAdapterView flipAdapterView;
    /**
     * Reset to -1 on initView and when a NOTIFY result comes back.
     */
    private int notifyIndex = -1;

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView() {
        // Runs the base setup first, which is expected to have injected the @ViewInject views that
        // every following line dereferences.
        super.initView();
        tmpBlogList = new ArrayList<UserObject>();
        notifyIndex = -1;

        circle.setText("所属圈子：" + WorkApp.getUserMe().getEnterpriseName());
        circle.setVisibility(View.GONE);

        txt_title.setText("圈内");
        txt_title.setVisibility(View.GONE);
        txt_left.setText("活动");
        txt_left.setVisibility(View.VISIBLE);
        // The badge next to the left title shows while the preference is true; clicking that title
        // clears the preference so the badge stays hidden afterwards.
        boolean isFirst = WorkApp.getShare().getBoolean("isfirst_findfriend");
        if (isFirst) {
            tag_l.setVisibility(View.VISIBLE);
        }
        txt_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tag_l.setVisibility(View.GONE);
                WorkApp.getShare().put("isfirst_findfriend", false);
                startActivity(new Intent(getActivity(), ZanMeFragmentActivity.class));
            }
        });
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("筛选");
        // Sizes the button bar from the real screen: width is three quarters of the screen width
        // and bottom padding is one seventieth of its height, both by integer division, so a
        // 1080x1920 screen gives 810 px and 27 px.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels * 3 / 4,
            android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        btn_ll.setLayoutParams(params);
        btn_ll.setPadding(0, 0, 0, dm.heightPixels / 70);

        int findsex = WorkApp.getShare().getInt("find_sex");
        // A stored -1 is mapped to 0 so the filter falls back to "all" rather than sending -1 to
        // the server.
        this.sex = findsex == -1 ? 0 : findsex;
        int findEmotionStatus = WorkApp.getShare().getInt("find_emotion_status");
        this.emotionStatus = findEmotionStatus == -1 ? 0 : findEmotionStatus;

        item = new ArrayList<UserObject>();
        listener = new OnFlipListener() {

            @Override
            public void showTag(View view, boolean isLeft, float percent) {
                Holder holder = (Holder) view.getTag();
                if (isLeft) {
                    ViewHelper.setAlpha(holder.tag2, 0);
                    ViewHelper.setAlpha(holder.tag3, percent);
                } else {
                    ViewHelper.setAlpha(holder.tag2, percent);
                    ViewHelper.setAlpha(holder.tag3, 0);
                }
            }

            @Override
            public void hideTag(View view) {
                Holder holder = (Holder) view.getTag();
                ViewHelper.setAlpha(holder.tag2, 0);
                ViewHelper.setAlpha(holder.tag3, 0);
            }

            @Override
            public void onFlip(View view, final boolean isLeft, int position) {
                UserObject object = item.get((Integer) view.getTag(R.string.tag));
                if (!isLeft)
                    reply(object, 2);
                else
                    reply(object, 6);
            }

            @Override
            public void emptyView(View view) {
                if (view == null || flipAdapterView.isLoading() || view.getTag() == null) return;
                final View chatView = view;
                Holder holder = (Holder) view.getTag();
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyTextView.setText(R.string.find_load_fail);
                holder.item.setVisibility(View.GONE);
                holder.emptyImageView
                    .setImageResource(R.drawable.load_fail_img);
                holder.emptyImageView.setVisibility(View.VISIBLE);
                holder.loading2.clearAnimation();
                holder.loading1.clearAnimation();
                holder.loading3.clearAnimation();
                holder.loading_fl.setVisibility(View.GONE);
                holder.emptyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadMore(chatView);
                    }
                });
            }

            @Override
            public void onClick(View view, Rect bounds, float x, float y) {
                if (view == null) return;
                // A position at or past the end of the list belongs to the trailing placeholder
                // card, which has no user to open.
                if (flipAdapterView.getActivePosition() >= item.size()) return;
                UserObject object = item.get(flipAdapterView.getActivePosition());

                Holder holder = (Holder) view.getTag();
                Rect rect = new Rect();
                Intent intent;
                holder.usrInfo.getHitRect(rect);
                rect.left += bounds.left;
                rect.right += bounds.left;
                rect.top += bounds.top;
                rect.bottom += bounds.top;
                if (rect.contains((int) x, (int) y)) {
                    Intent intentPerson = new Intent(getActivity(),
                        PersonalInfoDetailActivity.class);
                    intentPerson.putExtra(IntentCom.Intent_USER_CODE, object.getUserCode());
                    getActivity().startActivity(intentPerson);
                } else {
                    holder.content.getHitRect(rect);
                    rect.left += bounds.left;
                    rect.right += bounds.left;
                    rect.top += bounds.top;
                    rect.bottom += bounds.top;
                    if (rect.contains((int) x, (int) y)) {
                        intent = new Intent(context, CirclePicInfoActivity.class);
                        intent.putExtra(IntentCom.Intent_BLOG_CODE, object.getBlogCode());
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void releaseToLoad(View view) {
                if (view == null || flipAdapterView.isLoading() || view.getTag() == null) return;
                final View chatView = view;
                Holder holder = (Holder) view.getTag();
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyTextView.setText(R.string.find_load_fail);
                holder.item.setVisibility(View.GONE);
                holder.emptyImageView
                    .setImageResource(R.drawable.load_fail_img);
                holder.emptyImageView.setVisibility(View.VISIBLE);
                holder.loading2.clearAnimation();
                holder.loading1.clearAnimation();
                holder.loading3.clearAnimation();
                holder.loading_fl.setVisibility(View.GONE);
                holder.emptyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadMore(chatView);
                    }
                });
            }

            @Override
            public void loadMore(View view) {
                if (view == null || flipAdapterView.isLoading() || view.getTag() == null) return;
                Holder holder = (Holder) view.getTag();
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.emptyTextView.setText(R.string.find_loading);
                holder.emptyImageView
                    .setImageResource(R.drawable.load_fail_img);
                holder.emptyImageView.setVisibility(View.GONE);
                holder.loading2.clearAnimation();
                holder.loading1.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.loading1));
                holder.loading3.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    R.anim.loading2));
                holder.item.setVisibility(View.GONE);
                holder.loading_fl.setVisibility(View.VISIBLE);
                holder.emptyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                getData(true);
            }
        };
        adapter = new FlipAdapter<UserObject>(getActivity(), item) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                final Holder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.find_friend_item,
                        null);

                    holder = new Holder();
                    holder.item = convertView.findViewById(R.id.item);
                    holder.usrInfo = (RelativeLayout) convertView.findViewById(R.id.usr_info);
                    holder.charm = (TextView) convertView.findViewById(R.id.charm);
                    holder.sign = (TextView) convertView.findViewById(R.id.sign);
                    holder.same = (TextView) convertView.findViewById(R.id.same);
                    holder.usrname = (TextView) convertView.findViewById(R.id.usr_name);
                    holder.login = (TextView) convertView.findViewById(R.id.login);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                    holder.emotion = (TextView) convertView.findViewById(R.id.emotion);
                    holder.age = (TextView) convertView.findViewById(R.id.age);
                    holder.content = (ImageView) convertView.findViewById(R.id.iv1);
                    holder.tag2 = (ImageView) convertView.findViewById(R.id.tag2);
                    holder.tag3 = (ImageView) convertView.findViewById(R.id.tag3);
                    // Both swipe overlays start invisible; showTag fades them in during a drag and
                    // hideTag resets them.
                    ViewHelper.setAlpha(holder.tag3, 0);
                    ViewHelper.setAlpha(holder.tag2, 0);
                    holder.emptyView = convertView.findViewById(R.id.emptyview);
                    holder.loading_fl = (FrameLayout) holder.emptyView
                        .findViewById(R.id.loading_fl);
                    holder.emptyTextView = (TextView) holder.emptyView.findViewById(R.id.tv);
                    holder.emptyImageView = (ImageView) holder.emptyView.findViewById(R.id.iv);
                    holder.loading1 = holder.emptyView.findViewById(R.id.loading1);
                    holder.loading2 = holder.emptyView.findViewById(R.id.loading2);
                    holder.loading3 = holder.emptyView.findViewById(R.id.loading3);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // Set on every bind, not only on inflation, because recycled views move between
                // positions and onFlip reads this tag.
                convertView.setTag(R.string.tag, position);
                if (item.isEmpty() || position >= item.size()) {
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.item.setVisibility(View.GONE);
                    holder.emptyImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.load_fail_img));
                    if (flipAdapterView.isLoading()) {
                        holder.loading_fl.setVisibility(View.VISIBLE);
                        holder.emptyTextView.setText(getResources().getString(
                            R.string.find_loading));
                        holder.emptyImageView.setVisibility(View.GONE);
                        holder.loading2.clearAnimation();
                        holder.loading1.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            R.anim.loading1));
                        holder.loading3.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            R.anim.loading2));
                        holder.emptyView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        holder.loading_fl.setVisibility(View.GONE);
                        holder.emptyImageView.setVisibility(View.VISIBLE);
                        holder.emptyTextView.setText(getString(R.string.find_load_fail));
                    }
                    return convertView;
                }
                holder.emptyView.setVisibility(View.GONE);
                holder.item.setVisibility(View.VISIBLE);
                final UserObject userObject = item.get(position);

                holder.charm.setText(String.valueOf(userObject.getCharm()));
                holder.sign.setText(userObject.getUserDesc());

                // Falls back to the entry for 0 when the user's status has no non-empty text in
                // EMOTION_STATUS.
                holder.emotion.setText(TextUtils.isEmpty(UserObject.EMOTION_STATUS.get(userObject
                    .getEmotionStatus())) ? UserObject.EMOTION_STATUS.get(0)
                    : UserObject.EMOTION_STATUS.get(userObject.getEmotionStatus()));
                holder.usrname.setText(userObject.getName());
                // The common-attribute label is shown only for values 1 to 6; 0, negative or
                // larger values hide it.
                if (userObject.getSameAttribute() > 0 && userObject.getSameAttribute() < 7) {
                    holder.same.setVisibility(View.VISIBLE);
                    holder.same.setText(UserObject.SAME_ATTRS.get(userObject.getSameAttribute()));
                } else {
                    holder.same.setVisibility(View.GONE);
                }

                holder.login.setVisibility(View.VISIBLE);
                holder.login.setText(MethodUtil.getDate(userObject.getLoginTime(),
                    "yyyy-MM-dd HH:mm:ss"));
                // Sex 1 gets the male icon and background, sex 2 the female ones; any other value
                // leaves the age view as the recycled card last set it.
                if (userObject.getSex() == 1) {
                    Drawable drawable = getResources().getDrawable(R.drawable.male);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.age.setCompoundDrawables(drawable, null, null, null);
                    holder.age.setBackgroundResource(R.drawable.age_male);
                } else if (userObject.getSex() == 2) {
                    Drawable drawable = getResources().getDrawable(R.drawable.female);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    holder.age.setCompoundDrawables(drawable, null, null, null);
                    holder.age.setBackgroundResource(R.drawable.age_bg);
                }
                holder.age.setText(String.valueOf(userObject.getAge()));
                FinalBitmap.create(getActivity()).displayCircle(holder.avatar,
                    userObject.getHeadUrl());

                WorkApp.finalBitmap.display(holder.content, userObject.getBlogPic());
                // Listeners are rebound on every bind so they capture this position's userObject
                // instead of a stale one from a recycled view.
                holder.usrInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intentPerson = new Intent(getActivity(),
                            PersonalInfoDetailActivity.class);
                        intentPerson.putExtra(IntentCom.Intent_USER_CODE, userObject.getUserCode());
                        getActivity().startActivity(intentPerson);
                    }
                });
                holder.content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CirclePicInfoActivity.class);
                        intent.putExtra(IntentCom.Intent_BLOG_CODE, userObject.getBlogCode());
                        context.startActivity(intent);
                    }
                });
                return convertView;
            }
        };
        // The listener is attached before the adapter, so the flip view already has it when it
        // first builds cards from the adapter.
        flipAdapterView.setOnFlipListener(listener);
        flipAdapterView.setAdapter(adapter);
        initPopupWindow();

        // Initial load; with the list still empty the adapter shows the loading placeholder until
        // the response arrives.
        getData(true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Shows the left-hand badge again on refresh, whatever the stored first-run flag says.
        tag_l.setVisibility(View.VISIBLE);
    }

    @OnClick({
            R.id.txt_left, R.id.txt_right, R.id.iv2, R.id.circle, R.id.iv1, R.id.iv3
    })
    public void onClick(View v) {
        // Both title texts open the filter popup. iv1 and iv3 flip the current card left and right
        // by code, and iv2 opens a chat with the current card's user. circle opens the circle
        // picker for a result.
        switch (v.getId()) {
            case R.id.txt_left:
                showPopupWindow(v);
                break;
            case R.id.txt_right:
                showPopupWindow(v);
                break;
            case R.id.iv1:
                // Ignores the tap while the next card is being loaded or when the active card is
                // the trailing placeholder.
                if (flipAdapterView.isLoadNext()) return;
                if (flipAdapterView.getActivePosition() >= item.size()) return;
                flipAdapterView.flip(true);
                break;
            case R.id.iv2:
                // Returns when the adapter reports one entry or fewer, and also when the active
                // position is past the list, before any list access.
                if (adapter.getCount() <= 1) return;
                if (flipAdapterView.getActivePosition() >= item.size()) return;
                UserObject object = item.get(flipAdapterView.getActivePosition());
                // Compares user codes to stop the user from opening a chat with themselves.
                if (object.getUserCode().equals(WorkApp.getUserMe().getUserCode())) {
                    AlertUtils.showToast(getActivity(), "不能跟自己聊天");
                    return;
                }
                // Packs the card's user code, name and avatar into a FriendsModel, the object
                // FriendChatActivity receives as its extra.
                FriendsModel fo = new FriendsModel();
                fo.setFriendCode(object.getUserCode());
                fo.setName(object.getName());
                fo.setHeadImg(object.getHeadUrl());
                Intent intentChat = new Intent(getActivity(), FriendChatActivity.class);
                intentChat.putExtra(IntentCom.Intent_Friend_Object, fo);
                getActivity().startActivity(intentChat);
                break;
            case R.id.circle:
                Intent intentCircle = new Intent();
                intentCircle.setClass(getActivity(), SelectCircleActivity.class);
                startActivityForResult(intentCircle, REQUEST_COMPANY);
                break;
            case R.id.iv3:
                if (flipAdapterView.isLoadNext()) return;
                if (flipAdapterView.getActivePosition() >= item.size()) return;
                flipAdapterView.flip(false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are reported under the same class name, so the two calls pair up
        // in the analytics session.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    private void getData(final boolean isFirst) {
        // Set before the request is sent so that emptyView, releaseToLoad and loadMore return
        // early until a callback clears it.
        flipAdapterView.setLoading(true);
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(queryDate)) {
                data.put("queryDate", queryDate);
            }
            // Sends the active filters together with the current time window; minTime and maxTime
            // are empty strings on the first request.
            data.put("sex", sex);
            data.put("emotionStatus", emotionStatus);
            data.put("queryType", queryType);
            data.put("minTime", minTime);
            data.put("maxTime", maxTime);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpBus().startHttp(HttpConfig.URL_FIND_FRIENDS, json, new HttpBaseInter() {

            @Override
            public void onHttpBaseSuccess(int what, String msg, String data) throws JSONException {
                // Callbacks can arrive after the fragment is detached, when its views and
                // resources can no longer be used, so each callback returns first in that case.
                if (!isAdded()) return;
                // Locks on the adapter so that updates to its data from separate callbacks do not
                // interleave.
                synchronized (adapter) {
                    // A blank payload or one without items ends the load as a failure, and the
                    // adapter then shows the failed placeholder.
                    if (TextUtils.isEmpty(data)) {
                        flipAdapterView.setLoading(false);
                        flipAdapterView.loadFail();
                        return;
                    }
                    if (isFirst) {
                        adapter.data.clear();
                    }
                    UserObjectResponse tmp = new Gson().fromJson(data, UserObjectResponse.class);
                    if (tmp == null || tmp.items.isEmpty()) {
                        flipAdapterView.setLoading(false);
                        flipAdapterView.loadFail();
                        return;
                    }
                    // Keeps the latest maxTime seen: if the stored maxTime is 10:00:00 and a
                    // response reports 10:05:00 on the same day, maxTime moves to 10:05:00, while
                    // an earlier response value is ignored. A missing stored value is simply
                    // replaced. Both strings are parsed with the same pattern used to display
                    // login times.
                    if (!TextUtils.isEmpty(tmp.maxTime)) {
                        if (!TextUtils.isEmpty(maxTime)) {
                            long rMaxTime = MethodUtil.strDate2Date(maxTime, "yyyy-MM-dd HH:mm:ss")
                                .getTime();
                            long nMaxTime = MethodUtil.strDate2Date(tmp.maxTime,
                                "yyyy-MM-dd HH:mm:ss").getTime();
                            if (nMaxTime > rMaxTime) {
                                maxTime = tmp.maxTime;
                            }
                        } else {
                            maxTime = tmp.maxTime;
                        }
                    }
                    // Mirrors the maxTime step in the other direction, so minTime only moves to an
                    // earlier time.
                    if (!TextUtils.isEmpty(tmp.minTime)) {
                        if (!TextUtils.isEmpty(minTime)) {
                            long rMinTime = MethodUtil.strDate2Date(minTime, "yyyy-MM-dd HH:mm:ss")
                                .getTime();
                            long nMinTime = MethodUtil.strDate2Date(tmp.minTime,
                                "yyyy-MM-dd HH:mm:ss").getTime();
                            if (rMinTime > nMinTime) {
                                minTime = tmp.minTime;
                            }
                        } else {
                            minTime = tmp.minTime;
                        }
                    }
                    // The response is filtered against tmpBlogList before its items are used.
                    tmp.remove(tmpBlogList);
                    // The adapter's data is cleared again here, so the new items replace the
                    // current set instead of being appended, whatever isFirst was.
                    adapter.data.clear();
                    adapter.addDataSet(tmp.items);

                    flipAdapterView.setLoading(false);

                    // The loading flag is cleared before loadComplete is called, so the flip view
                    // is no longer loading when it is told the load is complete.
                    flipAdapterView.loadComplete();
                }
            }

            @Override
            public void onFailure(StateException exception, String msg) {
                if (!isAdded()) return;
                flipAdapterView.setLoading(false);
                flipAdapterView.loadFail();
            }

            @Override
            public void onHttpBaseFinished(int what, String msg, String data) {
                if (!isAdded()) return;
                flipAdapterView.setLoading(false);
                flipAdapterView.loadFail();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CircleObject circleObject = null;
        // Only RESULT_OK does anything. A circle result needs a non-null Intent and
        // REQUEST_COMPANY. The NOTIFY branch does not look at data, so it runs even when no Intent
        // comes back.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                break;
            case Activity.RESULT_OK:
                if (data != null) {
                    if (requestCode == REQUEST_COMPANY) {
                        // Takes the chosen circle from the "circle" extra, shows its name and
                        // sends it to the server as the user's enterprise.
                        circleObject = (CircleObject) data.getSerializableExtra("circle");
                        circle.setText("所属圈子：" + circleObject.getName());
                        updateUsrInfo(circleObject);
                    }
                }

                if (requestCode == NOTIFY) {
                    tag_r.setVisibility(View.GONE);
                    notifyIndex = -1;
                }
                break;
            default:
        }
        // The base class receives every result after this fragment has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    private void updateUsrInfo(final CircleObject circle) {
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject dataJson = new JSONObject();
        final UserObject userMeEntity = WorkApp.getUserMe();
        try {
            dataJson.put("sex", userMeEntity.getSex());
            dataJson.put("emotionStatus", userMeEntity.getEmotionStatus());
            dataJson.put("nowCityCode", userMeEntity.getNowtown());
            dataJson.put("homeCityCode", userMeEntity.getHometown());

            // JSONObject.put replaces an existing key, so the second put wins and the request
            // carries the chosen circle's code, not the stored enterpriseCode.
            dataJson.put("enterpriseCode", userMeEntity.getEnterpriseCode());
            dataJson.put("enterpriseCode", circle.getCommunityCode());
            dataJson.put("enterpriseName", circle.getName());

            json.put("data", dataJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        new HttpBus().startHttp(HttpConfig.URL_UPDATE_USERINFO, json, new HttpBaseInter() {

            @Override
            public void onHttpBaseSuccess(int what, String msg, String data) throws JSONException {
                if (!isAdded()) return;
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                Gson gson = new Gson();
                // The server's copy of the user replaces the one held by WorkApp, so later reads
                // such as the chat self-check see the updated data.
                UserObject userInfo = gson.fromJson(data, UserObject.class);
                WorkApp.setUserMe(userInfo);
            }

            @Override
            public void onFailure(StateException exception, String msg) {
                if (!isAdded()) return;
                LogUtils.e(this.getClass().getSimpleName(), exception.getMessage());
            }

            @Override
            public void onHttpBaseFinished(int what, String msg, String data) {
                if (!isAdded()) return;
                LogUtils.e(this.getClass().getSimpleName(), msg);
            }
        });
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    private void reply(final UserObject object, int type) {
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try {
            data.put("blogCode", object.getBlogCode());
            data.put("replayType", type);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpBus().startHttp(HttpConfig.URL_FIND_FRIENDS_REPLY, json, new HttpBaseInter() {

            @Override
            public void onHttpBaseSuccess(int what, String msg, String data) throws JSONException {
                if (!isAdded()) return;
                synchronized (tmpBlogList) {
                    tmpBlogList.remove(object);
                }
            }

            @Override
            public void onFailure(StateException exception, String msg) {
                if (!isAdded()) return;
                synchronized (tmpBlogList) {
                    tmpBlogList.remove(object);
                }
            }

            @Override
            public void onHttpBaseFinished(int what, String msg, String data) {
                if (!isAdded()) return;
                synchronized (tmpBlogList) {
                    tmpBlogList.remove(object);
                }
            }
        });

    }

    @Override
    protected int getCotentView() {
        return R.layout.circle_find_friend;
    }

    /**
     * Builds the filter popup once, so the check marks and listeners set up here keep working
     * across every later show.
     */
    private void initPopupWindow() {
        @SuppressWarnings("deprecation")
        final Drawable dw = new BitmapDrawable();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.search_menu, null);
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        ScrollView ll_popup = (ScrollView) layout.findViewById(R.id.search_scroll);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_top_in));
        final Button cancel = (Button) layout.findViewById(R.id.cancel);
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        final CheckedTextView sexAll = (CheckedTextView) layout.findViewById(R.id.sex_all);
        final CheckedTextView male = (CheckedTextView) layout.findViewById(R.id.male);
        final CheckedTextView female = (CheckedTextView) layout.findViewById(R.id.female);

        final CheckedTextView emotionAll = (CheckedTextView) layout.findViewById(R.id.all_emotion);
        final CheckedTextView single = (CheckedTextView) layout.findViewById(R.id.single);
        final CheckedTextView loving = (CheckedTextView) layout.findViewById(R.id.loving);

        // Checks the options that match the filters in effect when the popup is built; an
        // unexpected value checks no option.
        switch (sex) {
            case 0:
                sexAll.setChecked(true);
                male.setChecked(false);
                female.setChecked(false);
                break;
            case 1:
                sexAll.setChecked(false);
                male.setChecked(true);
                female.setChecked(false);
                break;
            case 2:
                sexAll.setChecked(false);
                male.setChecked(false);
                female.setChecked(true);
                break;
            default:
                break;
        }
        switch (emotionStatus) {
            case 0:
                emotionAll.setChecked(true);
                single.setChecked(false);
                loving.setChecked(false);
                break;
            case 1:
                emotionAll.setChecked(false);
                single.setChecked(true);
                loving.setChecked(false);
                break;
            case 2:
                emotionAll.setChecked(false);
                single.setChecked(false);
                loving.setChecked(true);
                break;
            default:
                break;
        }
        sexAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option acts only when it is not already checked, so tapping the selected
                // option changes nothing. Each tap checks itself, unchecks its two siblings and
                // writes the staged value, so one option per group is checked after any tap.
                if (!sexAll.isChecked()) {
                    sexAll.setChecked(true);
                    male.setChecked(false);
                    female.setChecked(false);
                    tempSex = 0;
                }
            }
        });
        male.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!male.isChecked()) {
                    sexAll.setChecked(false);
                    male.setChecked(true);
                    female.setChecked(false);
                    tempSex = 1;
                }
            }
        });
        female.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!female.isChecked()) {
                    sexAll.setChecked(false);
                    male.setChecked(false);
                    female.setChecked(true);
                    tempSex = 2;
                }
            }
        });

        emotionAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!emotionAll.isChecked()) {
                    emotionAll.setChecked(true);
                    single.setChecked(false);
                    loving.setChecked(false);
                    tempEmotionStatus = 0;
                }
            }
        });
        single.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!single.isChecked()) {
                    emotionAll.setChecked(false);
                    single.setChecked(true);
                    loving.setChecked(false);
                    tempEmotionStatus = 1;
                }
            }
        });
        loving.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!loving.isChecked()) {
                    emotionAll.setChecked(false);
                    single.setChecked(false);
                    loving.setChecked(true);
                    tempEmotionStatus = 2;
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the check marks from the committed sex and emotionStatus and leaves
                // them unchanged. The staged temp values are seeded again from these on the next
                // showPopupWindow.
                if (mPopupWindow.isShowing()) {
                    switch (sex) {
                        case 0:
                            sexAll.setChecked(true);
                            male.setChecked(false);
                            female.setChecked(false);
                            break;
                        case 1:
                            sexAll.setChecked(false);
                            male.setChecked(true);
                            female.setChecked(false);
                            break;
                        case 2:
                            sexAll.setChecked(false);
                            male.setChecked(false);
                            female.setChecked(true);
                            break;
                        default:
                            break;
                    }
                    switch (emotionStatus) {
                        case 0:
                            emotionAll.setChecked(true);
                            single.setChecked(false);
                            loving.setChecked(false);
                            break;
                        case 1:
                            emotionAll.setChecked(false);
                            single.setChecked(true);
                            loving.setChecked(false);
                            break;
                        case 2:
                            emotionAll.setChecked(false);
                            single.setChecked(false);
                            loving.setChecked(true);
                            break;
                        default:
                            break;
                    }
                    mPopupWindow.dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits the staged choices, persists them under the keys initView reads, and
                // reloads the deck from scratch with the new filters.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                sex = tempSex;
                emotionStatus = tempEmotionStatus;
                WorkApp.getShare().put("find_sex", sex);
                WorkApp.getShare().put("find_emotion_status", emotionStatus);
                getData(true);
            }
        });
        // Tapping outside the filter panel inside the full-screen popup cancels, as the cancel
        // button does.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    cancel.performClick();
                }
            }
        });
    }

    private void showPopupWindow(View view) {
        // Copies the committed filters into the temp fields only when the popup is not already
        // showing, so pressing confirm without touching any option keeps the current filters.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(view);
            tempSex = sex;
            tempEmotionStatus = emotionStatus;
        }
    }

}
