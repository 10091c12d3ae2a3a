/*
 * Shows one of four user lists, picked by the intent's "type" extra (1 to 4), and lets a side bar
 * jump to users by first letter. initView sets the title, the list view, the adapter and the side
 * bar listeners. A refresh or load-more from xlistViewListener sets requestType and pageIndex and
 * calls loadData, which posts a JSON query through HttpBus to loadListener. On success the new
 * items go into listDataTemp, which is re-sorted by sortByLetters and copied into listData, the
 * list the adapter shows. sortByLetters depends on characterParser and pinyinComparator, which
 * initData creates.
 */
package com.tallavia.work.ui.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.FriendsListAdapter;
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
import com.tallavia.work.utils.CharacterParser;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.PinyinComparator;
import com.tallavia.work.view.SideBar;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同厂、同乡、关注和粉丝用户列表
 *
 */
public class UserListActivity extends BaseFragmentActivity {
    private static final String TAG = UserListActivity.class.getSimpleName();
    private Context mContext = null;

    @ViewInject(R.id.txt_back)
    private TextView txt_back;

    /**
     * Created in initView with the same type value, so the adapter shows rows for the chosen list.
     */
    private FriendsListAdapter contactsAdapter;
    /**
     * Handed to the adapter in initView and only ever cleared and refilled in place, so the
     * adapter keeps showing this same list object.
     */
    private List<UserObject> listData = new ArrayList<UserObject>();
    /**
     * Holds every user loaded since the last refresh; each response swaps it for a newly sorted
     * list.
     */
    private List<UserObject> listDataTemp = new ArrayList<UserObject>();

    @ViewInject(R.id.listview)
    private XListView listview;
    /**
     * The page index the server last reported; requests ask for pageIndex + 1, and a refresh
     * resets it to 0 so the next request asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * 0 for a refresh and 1 for load-more, set by xlistViewListener; it decides whether earlier
     * pages are dropped when a response arrives.
     */
    private int requestType = 0;
    /**
     * Chooses the title, the adapter mode, the request URL and the query fields; it defaults to 1.
     */
    private int type = 1;

    @Override
    protected int getCotentView() {
        return R.layout.user_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mContext = this;
        txt_back.setVisibility(View.VISIBLE);
        // A missing extra gives 1; a value outside 1 to 4 leaves the title text unchanged.
        type = getIntent().getIntExtra("type", 1);
        switch (type){
            case 1:
                txt_back.setText("同厂");
                break;
            case 2:
                txt_back.setText("同乡");
                break;
            case 3:
                txt_back.setText("关注");
                break;
            case 4:
                txt_back.setText("粉丝");
                break;
        }
        // Both pull gestures start disabled; loadListener turns pull-to-load on once the server
        // total shows more users than are loaded.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setXListViewListener(xlistViewListener, null);
        listview.startHeadMore();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so adapter rows are shifted by one: a tap at
                // position 3 opens the user at adapter index 2.
                if (position != 0) {
                    Intent intentPerson = new Intent(context, PersonalInfoDetailActivity.class);
                    intentPerson.putExtra(IntentCom.Intent_USER_CODE, contactsAdapter.getItem(position - 1).getUserCode());
                    startActivity(intentPerson);
                }
            }
        });
        contactsAdapter = new FriendsListAdapter(mContext,type);
        contactsAdapter.setDataList(listData);
        listview.setAdapter(contactsAdapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                show_letter.setVisibility(View.VISIBLE);
                show_letter.setText(s);
                // Finds the first row whose sort letter matches the touched letter; -1 means no
                // user has that letter and the list stays where it is.
                int position = contactsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // ListView positions count header views, so the header count is added to the
                    // adapter index.
                    listview.setSelection(position + listview.getHeaderViewsCount());
                }
            }
        });
        sideBar.setOnKeyUpListener(new SideBar.OnKeyUpListener() {
            @Override
            public void onKeyup() {
                // Hides the letter overlay one second after the finger leaves the side bar.
                show_letter.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show_letter.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
    }

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    @ViewInject(R.id.sidebar)
    private SideBar sideBar;
    @ViewInject(R.id.show_letter)
    private TextView show_letter;
    @OnClick({ R.id.txt_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载用户列表数据
     */
    private void loadData() {
        // The query fields go into a nested "data" object placed on the base JSON object.
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject jo = new JSONObject();
        String strUrl = "";
        int queryType = 1;
        String keyword = "";
        String userCode = "";
        // Types 1 and 2 share one URL and send a keyword (enterprise code or hometown) with
        // queryType 1 or 2; types 3 and 4 share another URL and send the user's own code with
        // queryType 1 or 2.
        switch (type){
            case 1:
                strUrl = HttpConfig.URL_GET_SAMEUSERLIST;
                queryType =1;
                keyword = WorkApp.getUserMe().getEnterpriseCode();
                break;
            case 2:
                strUrl = HttpConfig.URL_GET_SAMEUSERLIST;
                queryType =2;
                keyword = WorkApp.getUserMe().getHometown();
                break;
            case 3:
                strUrl = HttpConfig.URL_GET_USERATTENTION;
                queryType =1;
                userCode = WorkApp.getUserMe().getUserCode();
                break;
            case 4:
                strUrl = HttpConfig.URL_GET_USERATTENTION;
                queryType =2;
                userCode = WorkApp.getUserMe().getUserCode();
                break;
        }
        try {
            // An empty keyword or user code is left out of the request instead of being sent.
            if(!TextUtils.isEmpty(keyword))
                jo.put("keyword", keyword);
            if(!TextUtils.isEmpty(userCode))
                jo.put("userCode", userCode);
            jo.put("queryType", queryType);
            // Asks for the page after the last reported one: after a refresh pageIndex is 0, so
            // page 1 is requested; if the server last reported page 2, load-more requests page 3.
            jo.put("pageIndex", pageIndex + 1);
            json.put("data", jo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new HttpBus().startHttp(strUrl, json,
                loadListener);
    }

    /**
     * 加载后执行的动作
     */
    private HttpBaseInter loadListener = new HttpBaseInter() {
        @Override
        public void onFailure(StateException stateException, String message) {
            // On failure only the refresh indicator is stopped; the shown list is kept.
            stopRefreshView();
        }

        @Override
        public void onHttpBaseSuccess(int tag, String message, String result)
                throws JSONException {
            stopRefreshView();
            Log.i(TAG, result);
            JSONObject json = new JSONObject(result);
            RespPageModel page = null;
            Gson gson = new Gson();
            try {
                // A parse error here is swallowed and leaves page null.
                page = gson.fromJson(json.optString("page"), RespPageModel.class);
            } catch (Exception e) {
            }
            // Storing the server's page index makes the next load-more request the following page.
            pageIndex = page.getPageIndex();
            List<UserObject> friendsListData = gson.fromJson(json.optString("items"), new TypeToken<List<UserObject>>() {
            }.getType());
            // A missing or empty items array leaves the shown list unchanged, though the has-more
            // check below still runs.
            if (friendsListData != null && friendsListData.size() > 0) {
                // A refresh drops every earlier page and shows only this page, sorted.
                if (requestType == 0) {
                    listData.clear();
                    listDataTemp.clear();
                    listDataTemp.addAll(friendsListData);
                    listDataTemp = sortByLetters(listDataTemp);
                    listData.addAll(listDataTemp);
                } else if (requestType == 1) {
                    // Load-more adds the new page to all pages loaded so far and re-sorts the
                    // whole set, so new users can land anywhere in the list, not only at the end.
                    listData.clear();
                    listDataTemp.addAll(friendsListData);
                    listDataTemp = sortByLetters(listDataTemp);
                    listData.addAll(listDataTemp);
                }
                // 给好友列表进行赋值
                contactsAdapter.notifyDataSetChanged();
            }
            // Compares the server's total with the number of rows the adapter holds: a total of 45
            // with 40 shown keeps pull-to-load on, and a total of 40 turns it off.
            if (page.getTotal() > contactsAdapter.getDataList().size()) {
                listview.haveMoreData(true);
                listview.setPullLoadEnable(true);
            } else {
                listview.haveMoreData(false);
                listview.setPullLoadEnable(false);
            }
        }

        @Override
        public void onHttpBaseFinished(int tag, String message, String result) {
            stopRefreshView();
        }

    };

    /**
     * listview刷新和加载更多的监听事件
     */
    private XListView.IXListViewListener xlistViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh restarts from the first page and replaces the list.
            requestType = 0;
            pageIndex = 0;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // pageIndex is kept, so the request asks for the page after the last one loaded.
            requestType = 1;
            loadData();
        }
    };

    private void stopRefreshView() {
        listview.stopRefresh();
    }

    /**
     * 按首字母设置排序字母并排序
     */
    private List<UserObject> sortByLetters(List<UserObject> data) {
        List<UserObject> mSortList;
        // Null or empty input gives a new empty list.
        if (data == null || data.size() == 0) {
            mSortList = new ArrayList<UserObject>();
        } else {
            mSortList = new ArrayList<UserObject>();
            for (int i = 0; i < data.size(); i++) {
                // Sort letters are worked out only for users that have none, so a user keeps its
                // letter across later re-sorts.
                if (data.get(i).getSortLetters() == null) {
                    String pinyin = characterParser.getSelling(data.get(i).getName());
                    // The first pinyin character is upper-cased: a name whose pinyin starts with
                    // "zhang" gets "Z", while one whose pinyin starts with a digit or symbol gets
                    // "#".
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        data.get(i).setSortLetters(sortString.toUpperCase());
                    } else {
                        data.get(i).setSortLetters("#");
                    }
                }
                // The same user objects go into a new list, so the input list's order is not
                // changed.
                mSortList.add(data.get(i));
            }
            // 根据a-z进行排序源数据
            Collections.sort(mSortList, pinyinComparator);
        }
        return mSortList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session is paired with onPause.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
