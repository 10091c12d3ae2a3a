/*
 * Edits the user's signature under a length limit and uploads it. initData fills the editor from
 * the UserObject in the "data" extra. It also attaches a watcher that trims input beyond MAX_COUNT
 * weighted units and refreshes the remaining-count label. The confirm button posts the text. On
 * success the shared user in WorkApp is updated and the text goes back to the caller under "data"
 * with RESULT_OK; failure leaves the screen open.
 */
package com.tallavia.work.ui.userMe;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 重新编辑内容activity
 */
public class ContentEditActivity extends BaseFragmentActivity {

    @ViewInject(R.id.edit_content)
    private EditText mEditText;
    @ViewInject(R.id.txt_count)
    private TextView mTextView;
    @ViewInject(R.id.txt_back)
    private TextView txt_back;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    /**
     * Limit in the weighted units of calculateLength, so it allows up to 140 ASCII characters or
     * 70 other characters.
     */
    private final static int MAX_COUNT = 70;
    private UserObject userInfoModel;

    @Override
    protected int getCotentView() {
        return R.layout.activity_setting_content;
    }

    @OnClick({R.id.txt_back, R.id.txt_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;
            case R.id.txt_right: // 确定按钮
                submit(mEditText.getText().toString());// 提交内容
                break;
            default:
                break;
        }
    }

    /**
     * 保存
     *
     * @param signature 签名内容
     */
    private void submit(String signature) {
        // The request body is the base JSON from HttpJsonData with the signature nested under
        // "data". A JSONException is only logged, and the request is still sent.
        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("signature", signature);
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog opened here is closed by whichever commitNetListener callback runs.
        ProgressDialogUtil.startProgress(this, "正在提交");
        new HttpBus().startHttp(HttpConfig.URL_USER_SIGNATURE, json, commitNetListener);
    }

    @Override
    protected void initData() {
        super.initData();
        txt_back.setVisibility(View.VISIBLE);
        txt_back.setText("签名");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("确定");

        // Requires extras holding a UserObject under "data", as EditUsrInfoActivity.setRemark
        // passes it.
        userInfoModel = (UserObject) getIntent().getExtras().getSerializable("data");
        mEditText.setText(userInfoModel.getUserDesc());
        // The watcher is attached after the preset text is set, so that text is not trimmed, and
        // the caret is then moved to the end.
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setSelection(mEditText.length());

        setLeftCount();
    }


    /**
     * Weights each char: codes 1 to 126 count 0.5, and anything else, including 0 and 127, counts
     * 1; the sum is rounded half up. For example "abc" sums to 1.5 and rounds to 2, and two CJK
     * chars give 2.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 刷新剩余输入字数
     */
    private void setLeftCount() {
        // Shows the remaining units and the limit as "remaining|70"; 10 CJK chars give "60|70".
        // The number can go negative if the preset text is over the limit, since that text is not
        // trimmed until the next edit.
        mTextView.setText(String.valueOf((MAX_COUNT - getInputCount())) + "|" + MAX_COUNT);
    }

    /**
     * 获取用户输入的字数
     *
     * @return 输入字数
     */
    private long getInputCount() {
        return calculateLength(mEditText.getText().toString());
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {
            // The marks are read after the edit is applied, so with a plain caret they sit just
            // past the newly typed text.
            editStart = mEditText.getSelectionStart();
            editEnd = mEditText.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            mEditText.removeTextChangedListener(mTextWatcher);

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英混合，单个字符而言，calculateLength函数都会返回1
            while (calculateLength(s.toString()) > MAX_COUNT && editStart > 0) { // 当输入字符个数超过限制的大小时，进行截断操作
                // Each pass removes the char before the caret, plus any selected range up to
                // editEnd. It then moves both marks back by one and measures the whole text again.
                // It stops at the start of the text, where nothing is left before the caret.
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Puts the caret where trimming stopped, or at its old place when nothing was removed.
            mEditText.setSelection(editStart);

            // 恢复监听器
            mEditText.addTextChangedListener(mTextWatcher);

            // The count is refreshed after every edit, whether or not it was trimmed.
            setLeftCount();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * 提交签名网络请求监听器
     */
    private HttpBaseInter commitNetListener = new HttpBaseInter() {
        @Override
        public void onHttpBaseSuccess(int code, String msg, String reponse)
                throws JSONException {
            // On success the edited text becomes both the description and the signature of the
            // shared WorkApp user, and that object is passed through setUserMe again.
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(ContentEditActivity.this, msg);
            WorkApp.getUserMe().setUserDesc(mEditText.getText().toString());
            WorkApp.getUserMe().setSignature(mEditText.getText().toString());
            WorkApp.setUserMe(WorkApp.getUserMe());

            // The text goes back under "data" with RESULT_OK. EditUsrInfoActivity shows it in its
            // signature label for its EDIT_REMARK request.
            Intent intent = new Intent();
            intent.putExtra("data", mEditText.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        // Neither this nor onHttpBaseFinished closes the screen, so the text stays for another
        // try.
        @Override
        public void onFailure(StateException rootException, String localMsg) {
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(ContentEditActivity.this, localMsg);
        }

        @Override
        public void onHttpBaseFinished(int code, String msg, String reponse) {
            ProgressDialogUtil.stopProgress();
            AlertUtils.showToast(ContentEditActivity.this, msg);
        }
    };

    /**
     * Paired with onPause so the analytics agent tracks time spent on this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
