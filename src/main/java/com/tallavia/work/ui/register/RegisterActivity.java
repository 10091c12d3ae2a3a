/*
 * Runs the phone-number sign-up screen and, when started with the "found_password" extra set, the
 * password-reset screen, plus QQ and Wechat sign-in. The user asks for an SMS code, which starts a
 * one-minute countdown on the button and keeps the returned message id, then submits phone, code
 * and password to the register or reset endpoint. Third-party sign-in either reuses a stored
 * platform user id or authorizes first and continues in onComplete, then posts the platform key to
 * the auth-login endpoint. Each path ends by saving a LoginModel and a current user in WorkApp and
 * opening either HomeActivity or FillUsrInfoActivity.
 */
package com.tallavia.work.ui.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.tallavia.help.utils.AlertUtils;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.utils.view.annotation.event.OnClick;
import com.tallavia.work.R;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.ExceptionCom;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.LoginModel;
import com.tallavia.work.model.LoginResp;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.ui.HomeActivity;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.PhoneUtil;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing PlatformActionListener lets the QQ and Wechat authorization started in authorize
 * report back to onComplete, onError and onCancel below.
 */
public class RegisterActivity extends BaseFragmentActivity implements
        PlatformActionListener{

    @ViewInject(R.id.txt_back) private TextView back;/** 返回、注册 **/
    @ViewInject(R.id.txt_right) private TextView next;/** 下一步  、提交**/
    @ViewInject(R.id.edit_register_phone) private EditText phone;/** 手机号 **/
    @ViewInject(R.id.div) private LinearLayout div;
    @ViewInject(R.id.txt_title) private TextView title;/** 标题【注册】 **/
    @ViewInject(R.id.edit_register_verification) private EditText verification;/** 验证码 **/
    @ViewInject(R.id.text_getverification) private Button getVerification;/** 获取验证码 **/
    @ViewInject(R.id.edit_register_password) private EditText pwd;/** 设置的密码 **/
    @ViewInject(R.id.agreement) private CheckBox agreement;/** 用户协议 **/
    @ViewInject(R.id.agreement_txt) private TextView agreementTxt;/** 用户协议 **/
    @ViewInject(R.id.other_login)private LinearLayout other_login;/** 其他平台登录 **/
    @ViewInject(R.id.qq_login)private LinearLayout qq;
    @ViewInject(R.id.wx_login)private LinearLayout wx;
    /**
     * Written by the Timer thread in CountdownTask and read in Runnables posted to the button, and
     * reset to 60 by resetSecond before each countdown.
     */
    private int seconds;/** 定时获取验证码 **/
    /**
     * One Timer serves every countdown, and onDestroy cancels it so no task keeps posting to the
     * button after the screen is gone.
     */
    private final Timer timer = new Timer();
    private boolean foundPwd = false;/** 是否找回密码 **/
    /**
     * Set from the verification response and sent with register; while it is still null,
     * org.json's put drops the key instead of storing null.
     */
    private String verificationMsgId;/** 验证码id，注册时传给服务 **/

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time how long this screen is
        // in front.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	@Override
	protected void initView() {
	    // Defaults to false, so a plain launch gives the register form; this flag later picks the
	    // request type, the endpoint and the screen after success.
	    foundPwd = getIntent().getBooleanExtra("found_password", false);
	    next.setVisibility(View.VISIBLE);back.setVisibility(View.VISIBLE);
	    if (!foundPwd) {
	        pwd.setHint("输入密码");
	        back.setText("注册"); next.setText("下一步");
	        // Makes the agreement text from character index 7 to its end a link, drawn in the link
	        // colour without an underline; onClick is overridden, so the empty URL is never
	        // opened.
	        agreementTxt.setText(new SpannableString(getResources().getString(R.string.agreement)) {
                {setSpan(new URLSpan("") {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(RegisterActivity.this, UsrProtocolActivity.class));
                    }
                }, 7, getResources().getString(R.string.agreement).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }});//点文字
            // Without LinkMovementMethod the TextView ignores taps on spans and the link's onClick
            // would never run.
            agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else{
            pwd.setHint("输入新密码");
            // Checking the hidden box makes register's agreement check pass in reset mode, where
            // the user never sees it.
            agreement.setChecked(true); agreement.setVisibility(View.GONE);
            agreementTxt.setVisibility(View.GONE); div.setVisibility(View.GONE);
            other_login.setVisibility(View.GONE); next.setText("提交"); back.setText("找回密码");
        }resetSecond();
		super.initView();
	}
	@OnClick({R.id.txt_back,R.id.txt_right,R.id.text_getverification,R.id.qq_login,R.id.wx_login})
	public void onClick(View v){
		switch(v.getId()){
    	case R.id.txt_back:
    	    finish();
    	    break;
    	case R.id.txt_right:
    	    register();
    	    break;
    	case R.id.qq_login://QQ登录
    		authorize(new QQ(this));
    		break;
    	case R.id.wx_login://微信登录
    		authorize(new Wechat(this));
    		break;
        case R.id.text_getverification://获取验证码
            // The number is the code type the server expects: 2 in password-reset mode, 1 for
            // registration.
            getVerificationCode(foundPwd ? 2 : 1);
            break;
		}
	}
	 /**
     * 三方登录
     * @param plat
     */
    private void authorize(Platform plat) {
        // When the platform already holds a valid session with a user id, authorization is skipped
        // and the login request goes out at once, with the progress dialog raised through the
        // handler.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                handler.sendEmptyMessage(1);
                loginByPlatform(plat.getName(), plat.getDb(), userId);
                return;
            }
        }
        // Otherwise the platform asks the user to authorize and fetches their profile; the result
        // comes back to onComplete with ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }
    private void register() {
        final String mobile = phone.getText().toString().trim();
        final String password = pwd.getText().toString().trim();
        String verificationContent = verification.getText().toString().trim();
        // Checks run in order (agreement, phone format, code, password) and only the first failure
        // is shown, so nothing is sent until all four pass.
        if (!agreement.isChecked())
            AlertUtils.showToast(this, "您还未接受爱圈用户协议");
        else if (!checkPhone()) AlertUtils.showToast(this, "手机号码应为11位数字");
        else if (TextUtils.isEmpty(verificationContent)) AlertUtils.showToast(this, "请输入验证码");
        else if (TextUtils.isEmpty(password)) AlertUtils.showToast(this, "密码不能为空");
        else {        
            ProgressDialogUtil.startProgress(this, getString(R.string.loading));
            JSONObject json = HttpJsonData.getJsonBase();
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("mobile", mobile);
                dataJson.put("password", password);
                dataJson.put("verification", verificationContent);
                dataJson.put("verificationMsgId", verificationMsgId);
                // Only registration sends the channel as "sourse"; the reset request leaves it
                // out.
                if (!foundPwd) dataJson.put("sourse", Constants.channel);
                json.put("data", dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
           // The same body goes to the password-reset URL or the register URL, chosen by foundPwd.
           new HttpBus().startHttp( foundPwd ? HttpConfig.URL_GET_PASSWORD : HttpConfig.URL_REGISTER, json, new HttpBaseInter() {
    
                @Override
                public void onHttpBaseSuccess(int result, String resultDesc,String data) {
                    ProgressDialogUtil.stopProgress();
                    AlertUtils.showToast(RegisterActivity.this, resultDesc);
                    // The phone and password just sent are stored as the saved login, marked as a
                    // phone login, for both registration and reset.
                    LoginModel loginModel = new LoginModel();
                    loginModel.setMobile(mobile);
                    loginModel.setPassWord(password);
                    loginModel.setPhone(true);
                    WorkApp.getShare().saveDao(Constants.login_alldata, loginModel);
                    // Registration returns userCode and token in data, which become the current
                    // user before the profile-filling screen opens; a reset just closes this
                    // screen.
                    if (!foundPwd) {
                        try {
                            JSONObject dataObj = new JSONObject(data);
                            UserObject userObject = new UserObject();
                            userObject.setUserCode(dataObj.getString("userCode"));
                            userObject.setToken(dataObj.getString("token"));
                            WorkApp.setUserMe(userObject);
                            Intent intent = new Intent();
                            intent.setClass(RegisterActivity.this, FillUsrInfoActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }                   
                    } else finish();
                }         
                @Override
                public void onHttpBaseFinished(int result, String resultDesc, String data) {
                    // The progress dialog is closed and the server's description is shown, and the
                    // form stays as it is so the user can correct it.
                    ProgressDialogUtil.stopProgress();
                    AlertUtils.showToast(RegisterActivity.this, resultDesc);
                }

                @Override
                public void onFailure(StateException se, String msg) {
                    ProgressDialogUtil.stopProgress();
                    AlertUtils.showToast(RegisterActivity.this,
                            getString(R.string.nonetwork));
                    ProgressDialogUtil.stopProgress();
                }
            });
        }
    }
    private class CountdownTask extends TimerTask {
        public void run() {
            // Decrements before checking: from 60 the first tick shows "59秒" and the sixtieth
            // shows "0秒". The next tick takes it to -1, so the task cancels itself, restores 60
            // and brings back the button label.
            seconds--;
            if (seconds >= 0){
                // The Timer thread cannot touch views, so the button changes are posted to its UI
                // thread.
                getVerification.post(new Runnable() {
                    public void run() {
                        getVerification.setEnabled(false);
                        getVerification.setText(seconds + "秒");
                    }
                });
            }
            else {
                // Cancelling only this task leaves the shared Timer usable for the next request.
                cancel();resetSecond();
                getVerification.post(new Runnable() {
                    public void run() {
                        getVerification.setEnabled(true);
                        getVerification.setText("获取验证码");
                    }
                });
            }
        }
    }
    private void resetSecond(){seconds = 60;}
    private boolean checkPhone(){
        String mobile = phone.getText().toString().trim();
        // Passes only when the trimmed text is all digits and the field's text length is exactly
        // 11; "13800000000" passes, while "1380000000" or "1380000000a" fail.
        if(mobile.matches("^\\d+$") && phone.length() == 11){return true;}else return false;}
    private void getVerificationCode(int type){
        if(checkPhone() == false){
            AlertUtils.showToast(this, "手机号码应为11位数字");
        }else {
            // The countdown starts with no delay and ticks every 1000 ms before the request is
            // sent, so the button is locked at once even if the network is slow.
            timer.schedule(new CountdownTask(), 0, 1000);
            getVerification.setEnabled(false);
            JSONObject json = HttpJsonData.getJsonBase();
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("mobile", phone.getText().toString().trim());
                dataJson.put("type", type);//获取验证码类型 1:注册，2：找回密码
                json.put("data", dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpBus().startHttp(HttpConfig.URL_GET_VERIFICATION, json, new HttpBaseInter() {

                @Override
                public void onHttpBaseSuccess(int result, String resultDesc, String data) {
                    // Keeps verificationMsgId only when the response carries it. Empty or
                    // unparsable data is sent to onFailure, which asks the user to try again
                    // later.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject dataObj = new JSONObject(data);
                            if (dataObj.has("verificationMsgId"))
                                verificationMsgId = dataObj.getString("verificationMsgId");
                            AlertUtils.showToast(RegisterActivity.this, resultDesc);
                        } catch (JSONException e) {
                            onFailure(new StateException(ExceptionCom.EXCEPTION_SUPER_JSON, e), e.getMessage());
                        }
                    }
                    else onFailure(new StateException(ExceptionCom.EXCEPTION_SUPER_JSON) , "");
                    // Re-enabling here does not end the countdown; while seconds is still at or
                    // above zero, the next tick disables the button again.
                    getVerification.setEnabled(true);
                }

                @Override
                public void onHttpBaseFinished(int result, String resultDesc, String data) {
                    // Shows the server's description with the numeric result code appended to it.
                    AlertUtils.showToast(RegisterActivity.this, resultDesc + result);
                    getVerification.setEnabled(true);
                }
                @Override
                public void onFailure(StateException se, String msg) {
                    AlertUtils.showToast(RegisterActivity.this,"请稍后重新获取验证码");
                    getVerification.setEnabled(true);
                }
            });
        }
    }
    private void loginByPlatform(final String platform, final PlatformDb userDB,final String key) {
        // Marked true before the request and set back to false only after a successful login with
        // data, so a failed or unfinished attempt leaves it true.
        WorkApp.getShare().put(Constants.is_NoLogin, true);
        JSONObject json = HttpJsonData.getJsonBase(true);
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("platformKey", key);
            dataJson.put("platform", platform);
            dataJson.put("sourse", Constants.channel);
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpBus().startHttp(HttpConfig.URL_AUTH_LOGIN, json, new HttpBaseInter() {

            @Override
            public void onHttpBaseSuccess(int result, String resultDesc, String data) {
                ProgressDialogUtil.stopProgress();
                LoginModel loginModel = new LoginModel();
                loginModel.setPlatform(platform);
                loginModel.setPlatformKey(key);
                loginModel.setPhone(false);
                // The platform name and key are saved as the stored login, flagged as not a phone
                // login, before the response body is looked at.
                WorkApp.getShare().saveDao(Constants.login_alldata, loginModel);
                // With empty data the dialog is closed but nothing else happens, and the screen
                // stays open.
                if (!TextUtils.isEmpty(data)) {
                    UserObject userInfo = new UserObject();
                    final LoginResp loginResp = new Gson().fromJson(data, LoginResp.class);
                    // The user starts as loginResp.userObject, and token and userCode are then
                    // read from the top level of the raw JSON. Any exception is swallowed, so the
                    // user set below may be a blank UserObject or one only partly filled.
                    try {// 整个返回json数据
                        JSONObject json = new JSONObject(data);
                        userInfo = loginResp.userObject;
                        userInfo.setToken(json.optString("token"));
                        userInfo.setUserCode(json.optString("userCode"));
                    } catch (Exception e) {
                    }
                    WorkApp.setUserMe(userInfo);
                    // Only after a user is set is the not-logged-in flag cleared.
                    WorkApp.getShare().put(Constants.is_NoLogin, false);
                    // An update is offered only when the server's version code is greater than the
                    // installed one. Example: server 12 against installed 11 shows a dialog, while
                    // 11 against 11 goes straight to HomeActivity.
                    if (loginResp.verison.verisonCode > VersionUtil
                            .getVersionCode(getApplicationContext())) {
                        // In the forced case both buttons close this screen without opening
                        // HomeActivity; "更新" first opens the package URL.
                        if (loginResp.verison.force) {// 如果是强制更新
                            AlertUtils.showDialog(RegisterActivity.this, "版本更新提示！建议更新",
                                    loginResp.verison.verisonDsc, "更新",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PhoneUtil.openUrl(RegisterActivity.this,
                                                    loginResp.verison.packUrl);
                                            dialog.dismiss();
                                            RegisterActivity.this.finish();
                                        }
                                    }, true, "取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            RegisterActivity.this.finish();
                                        }
                                    }, false, false);
                        } else {
                            // In the optional case both buttons end on HomeActivity, and "更新" also
                            // opens the package URL.
                            if (loginResp.verison.update) {// 建议根新
                                AlertUtils.showDialog(RegisterActivity.this, "版本更新提示！",
                                        loginResp.verison.verisonDsc, "更新",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                    int which) {

                                                PhoneUtil.openUrl(RegisterActivity.this,
                                                        loginResp.verison.packUrl);
                                                dialog.dismiss();
                                                Intent intent = new Intent(RegisterActivity.this,
                                                        HomeActivity.class);
                                                startActivity(intent);
                                                RegisterActivity.this.finish();
                                            }
                                        }, true, "取消", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();
                                                Intent intent = new Intent(RegisterActivity.this,
                                                        HomeActivity.class);
                                                startActivity(intent);
                                                RegisterActivity.this.finish();
                                            }
                                        }, false, false);
                            } else {
                                startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                                RegisterActivity.this.finish();
                            }
                        }

                    } else {
                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        startActivity(intent);
                        RegisterActivity.this.finish();
                    }

                }
            }

            @Override
            public void onHttpBaseFinished(int result, String resultDesc, String data) {
                ProgressDialogUtil.stopProgress();
                // EXCEPTION_USER_LACK means the platform account still needs a profile. The
                // response's token and userCode are combined with the platform's name and avatar
                // into a new user, which is passed to FillUsrInfoActivity. Any other result just
                // shows the server's description.
                if (result == ExceptionCom.EXCEPTION_USER_LACK) {
                    LoginResp loginResp = new Gson().fromJson(data, LoginResp.class);// 解析登陆
                    UserObject model = new UserObject();
                    model.setToken(loginResp.token);
                    model.setUserCode(loginResp.userCode);
                    model.setName(userDB.getUserName());
                    model.setHeadUrl(userDB.getUserIcon());
                    WorkApp.setUserMe(model);
                    Intent intent = new Intent(RegisterActivity.this, FillUsrInfoActivity.class);
                    // The same UserObject is set as the current user and also sent as the "data"
                    // extra.
                    intent.putExtra("data", model);
                    startActivity(intent);

                    finish();

                } else {
                    AlertUtils.showToast(RegisterActivity.this, resultDesc);
                }
            }

            @Override
            public void onFailure(StateException se, String msg) {
                AlertUtils.showToast(RegisterActivity.this,
                        getResources().getString(R.string.nonetwork));
                ProgressDialogUtil.stopProgress();
            }
        });
    }
    /**
     * Created on the thread that builds the activity, so message 1 shows the "正在登录" progress
     * dialog there even when it is sent from a platform callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 三方登录
                    ProgressDialogUtil.startProgress(RegisterActivity.this, "正在登录");
                    break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

        // Only the profile-fetch action started by showUser leads to a login; any other completed
        // action is ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(1);
            loginByPlatform(platform.getName(), platform.getDb(), platform.getDb().getUserId());
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {

        // Authorization errors are only printed; no progress dialog was raised before this point,
        // so none has to be closed.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
	@Override
	protected int getCotentView() {
		return R.layout.register_activity;
	}
	@Override
    protected void onDestroy() {
        // Stops the shared Timer and any countdown task still scheduled on it.
        super.onDestroy(); timer.cancel();
    }
}
