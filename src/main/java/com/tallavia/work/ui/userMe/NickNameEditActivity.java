/*
 * Lets the user change their display name. initData reads the user object passed under the "data"
 * extra and pre-fills the input, and tapping the title bar's right button sends the new name to
 * the user-update endpoint. The request also resends the current city, home city and enterprise
 * codes from that same object. On success, the server's user object replaces the one in WorkApp,
 * and the typed name is returned to the caller as the "data" result extra before the activity
 * finishes.
 */
package com.tallavia.work.ui.userMe;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户名称
 */
public class NickNameEditActivity extends BaseFragmentActivity {

    @ViewInject(R.id.edit_content)
    private EditText mEditText; // 输入框
    @ViewInject(R.id.txt_back)
    private TextView txt_back;
    @ViewInject(R.id.txt_count)
    private TextView mTextView; // 计数
    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    /**
     * Set in initData from the launching intent; submit reads its city and enterprise fields, so
     * initData must have run first.
     */
    private UserObject userInfoModel;


    @Override
    protected int getCotentView() {
        return R.layout.activity_setting_nickname;
    }

    @OnClick({R.id.txt_back, R.id.txt_right })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.txt_back:
            onBackPressed();
            break;
        case R.id.txt_right:
            // An empty field only shows a toast, and no request is sent.
            if(TextUtils.isEmpty(mEditText.getText().toString())){
                AlertUtils.showToast(this,"请填写昵称");
                return;
            }
            submit(mEditText.getText().toString());
            break;

        default:
            break;
        }
    }

    /**
     * 提交到服务器
     */
    private void submit(String nickname) {
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("nikename", nickname);
            // The other three fields are resent unchanged from the passed-in object alongside the
            // new name.
            dataJson.put("nowCityCode", userInfoModel.getNowtown());
            dataJson.put("homeCityCode", userInfoModel.getHometown());
            dataJson.put("enterpriseCode", userInfoModel.getEnterpriseCode());
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog opened here is closed by whichever callback runs.
        ProgressDialogUtil.startProgress(this, "正在提交");
        new HttpBus().startHttp(HttpConfig.URL_UPDATE_USERINFO, json, commitNetListener);

    }

    private HttpBaseInter commitNetListener = new HttpBaseInter() {

        public void onFailure(StateException stateException, String strMsg) {

            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(NickNameEditActivity.this, strMsg);

        }
        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(NickNameEditActivity.this, resultDesc);
            Gson gson = new Gson();
            // The reply's data is parsed as a full user object and replaces the global one, not
            // just its name.
            UserObject userInfo = gson.fromJson(data, UserObject.class);
            WorkApp.setUserMe(userInfo);
            Intent intent = new Intent();
            // The caller gets the typed text, not the name in the server reply.
            intent.putExtra("data", mEditText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }

        public void onHttpBaseFinished(int result, String resultDesc, String data) {
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(NickNameEditActivity.this, resultDesc);

        }
    };

    @Override
    protected void initData() {
        super.initData();
        // The launching intent must carry extras with the user object under "data"; otherwise
        // getExtras() returns null here.
        userInfoModel = (UserObject) getIntent().getExtras().getSerializable("data");
        mEditText.setText(userInfoModel.getName());
        // Puts the cursor after the pre-filled name.
        mEditText.setSelection(mEditText.length());
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText("更改名字");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("提交");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 结束Session、若有需要、保存未发送的自定义事件
        MobclickAgent.onPause(this);
    }
}
