package com.tallavia.work.ui.message;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.adapter.SearchFriendAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.dao.IntentCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.RespPageModel;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.userMe.PersonalInfoDetailActivity;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.view.ClearEditText;
import com.tallavia.work.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen for finding users by keyword. Each search asks for page 1 only and replaces the
 * whole result list; there is no paging.
 */
public class FriendSearchActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener
{
    private static final String TAG = FriendSearchActivity.class.getSimpleName();
    
    @ViewInject(R.id.txt_back)
    private TextView txt_back;
    
    @ViewInject(R.id.edit_search)
    private ClearEditText edit_search;
    
    @ViewInject(R.id.xlistview_friend_search)
    private XListView recommentListView;
    
    private SearchFriendAdapter adapter;
    
    private List<UserObject> dataList;
    
    private int pageIndex = 0;
    
    private boolean isLoading = false;
    
    /**
     * Message 1 is the delayed search trigger posted by the text watcher. It refreshes the list
     * header instead of calling search() directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    if (recommentListView != null)
                    {
                        // The null check covers a delayed message that arrives when the list view
                        // is not set.
                        recommentListView.startHeadMore();
                    }
                    break;
            }
        }
    };
    
    @Override
    protected int getCotentView()
    {
        return R.layout.find_search_activity;
    }
    
    @Override
    protected void initView()
    {
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText("搜索");
        recommentListView.setOnItemClickListener(this);
        // Both pull gestures are off, so the header refresh starts only from code: the IME search
        // key or the debounce message.
        recommentListView.setPullRefreshEnable(false);
        recommentListView.setPullLoadEnable(false);
        recommentListView.haveMoreData(true);
        recommentListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh()
            {
                // This is the only caller of search() in this screen.
                search();
            }
            
            @Override
            public void onLoadMore()
            {
                
            }
        }, TAG);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the IME search action with non-empty text starts a search. Returning false
                // leaves default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if (!TextUtils.isEmpty(edit_search.getText().toString()))
                    {
                        recommentListView.startHeadMore();
                    }
                }
                return false;
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Debounce: search one second after the last change of at least two characters
                if (s.length() >= 2)
                {
                    // Removing the pending message restarts the 1000 ms wait. Typing "ab" and then
                    // "abc" within a second produces one search. Edits shorter than two characters
                    // do not cancel a pending search, so it still runs, with the shorter text.
                    if (handler.hasMessages(1))
                    {
                        handler.removeMessages(1);
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
        
    }
    
    @Override
    protected void initData()
    {
        dataList = new ArrayList<UserObject>();
        adapter = new SearchFriendAdapter(this);
        adapter.setDataList(dataList);
        recommentListView.setAdapter(adapter);
        
    }
    
    /**
     * Both failure paths reset isLoading and stop the header and footer animations. The success
     * path does so whenever data arrives.
     */
    private HttpBaseInter loadListener = new HttpBaseInter() {
        @Override
        public void onFailure(StateException e, String msg)
        {
            isLoading = false;
            recommentListView.stopLoadMore();
            recommentListView.stopRefresh();
            AlertUtils.showToast(context, "网络不稳，请稍后重试");
        }
        
        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException
        {
            if (data == null)
            {
                isLoading = false;
            }
            else
            {
                // Data that is not a JSON object throws out of this method.
                JSONObject json = new JSONObject(data);
                RespPageModel page = null;
                Gson gson = new Gson();
                try
                {
                    // A missing or malformed page is swallowed and leaves page null, which goes to
                    // the no-more-data branch below.
                    page = gson.fromJson(json.optString("page"), RespPageModel.class);
                }
                catch (Exception e)
                {
                }
                List<UserObject> circleData = gson.fromJson(json.optString("items"),
                        new TypeToken<List<UserObject>>() {
                        }.getType());
                if (circleData == null)
                {
                    circleData = new ArrayList<UserObject>();
                }
                // With no page, or a pageSize below 1, the current results stay on screen,
                // load-more is switched off and the indicators stop.
                if (page == null || page.getPageSize() < 1)
                {
                    recommentListView.haveMoreData(false);
                    recommentListView.setPullLoadEnable(false);
                    recommentListView.stopLoadMore();
                    recommentListView.stopRefresh();
                    isLoading = false;
                }
                else
                {
                    pageIndex = page.getPageIndex();
                    // Results are replaced, not appended, because every request asks for page 1.
                    adapter.getDataList().clear();
                    adapter.getDataList().addAll(circleData);
                    adapter.notifyDataSetChanged();
                    recommentListView.stopLoadMore();
                    recommentListView.stopRefresh();
                    isLoading = false;
                }
            }
            
        }
        
        @Override
        public void onHttpBaseFinished(int result, String resultDesc, String data)
        {
            isLoading = false;
            recommentListView.stopLoadMore();
            recommentListView.stopRefresh();
            AlertUtils.showToast(context, resultDesc);
        }
        
    };
    
    private void search()
    {
        // Body is the common base JSON plus data {keyword, queryType 3, pageIndex 1}.
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject data = new JSONObject();
        try
        {
            data.put("keyword", edit_search.getText().toString());
            data.put("queryType", 3);
            data.put("pageIndex", 1);
            json.put("data", data);
        }
        catch (JSONException e)
        {
            // If a put fails, the request is still sent with whatever fields were added.
            e.printStackTrace();
        }
        new HttpBus().startHttp(HttpConfig.URL_GET_SAMEUSERLIST, json, loadListener);
    }
    
    @OnClick({R.id.txt_back})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.txt_back:
                this.onBackPressed();
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (adapter.getDataList().size() > 0)
        {
            Intent intent = new Intent(context, PersonalInfoDetailActivity.class);
            // The click position is shifted by one to reach adapter rows, which assumes exactly
            // one row comes before them. The size check only guards an empty list.
            intent.putExtra(IntentCom.Intent_USER_CODE, adapter.getItem(position - 1).getUserCode());
            startActivity(intent);
        }
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Umeng session start, paired with onPause below.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
}
