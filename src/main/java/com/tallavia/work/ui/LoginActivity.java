/*
 * Runs the sign-in screen, with two login paths that share one response flow. In the first, stored
 * phone credentials are restored into the form and the typed mobile and password are posted to the
 * login endpoint. In the second, a QQ or WeChat identity comes from the platform SDK, either
 * cached or fetched through showUser and onComplete, and its user id goes to the auth endpoint as
 * the platform key. Both paths save a LoginModel under Constants.login_alldata and set
 * Constants.is_NoLogin to true before the request. The flag is cleared only after a non-empty
 * success payload has been stored as the current user. The server's version info then decides
 * between an update dialog and going straight to HomeActivity.
 */
package com.tallavia.work.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.tallavia.work.ui.register.FillUsrInfoActivity;
import com.tallavia.work.ui.register.RegisterActivity;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.HttpConfig;
import com.tallavia.work.utils.PhoneUtil;
import com.tallavia.work.utils.ProgressDialogUtil;
import com.tallavia.work.utils.VersionUtil;
import com.tallavia.work.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements PlatformActionListener {

	@ViewInject(R.id.txt_back)
	private TextView back;// 返回

	@ViewInject(R.id.account)
	ClearEditText edit_login_mobile;// 手机号

	@ViewInject(R.id.password)
	ClearEditText edit_login_password;// 密码

	/**
	 * 忘记密码
	 */
	@ViewInject(R.id.forget_pwd)
	private TextView forgetPwd;
	/**
	 * qq登录
	 */
	@ViewInject(R.id.qq_login)
	private LinearLayout qq;
	/**
	 * 微信登录
	 */
	@ViewInject(R.id.wx_login)
	private LinearLayout wx;

	private Context context;

	private String TAG = LoginActivity.class.getSimpleName();

	@Override
	protected int getCotentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		super.initView();
		context = this;
		// 定义导航栏
		back.setVisibility(View.VISIBLE);
		back.setText("登录");

		// The last saved login decides the prefill. With no record, both fields are blanked. If
		// the last login was through a platform (isPhone false), both fields keep their layout
		// defaults.
		LoginModel loginModel = WorkApp.getShare().getDao(Constants.login_alldata, LoginModel.class);
		if (loginModel == null) {
			edit_login_mobile.setText("");
			edit_login_password.setText("");
		} else if (loginModel.isPhone()) {
			if (TextUtils.isEmpty(loginModel.getMobile())) {
				edit_login_mobile.setText("");
			} else {
				edit_login_mobile.setText(loginModel.getMobile());
			}
			if (TextUtils.isEmpty(loginModel.getPassWord())) {
				edit_login_password.setText("");
			} else {
				edit_login_password.setText(loginModel.getPassWord());
			}
		}
		// Puts the cursor after any restored mobile number, so a prefilled "13800000000" is ready
		// for editing at its end.
		edit_login_mobile.setSelection(edit_login_mobile.length());
	}

	@OnClick({ R.id.txt_back, R.id.text_tologin, R.id.forget_pwd, R.id.qq_login, R.id.wx_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:// 返回
			// Back opens LauchActivity and finishes this screen rather than popping back to the
			// previous one.
			startActivity(new Intent(this, LauchActivity.class));
			finish();
			break;
		case R.id.text_tologin://登陆
			String mobile = edit_login_mobile.getText().toString().trim();
			String password = edit_login_password.getText().toString().trim();
			// Only the password is checked here; an empty mobile is still sent, and the server
			// decides.
			if (TextUtils.isEmpty(password)) {
				AlertUtils.showToast(this,"请输入正确的密码");
			} else {
				startLogin(mobile, password);
			}
			break;
		case R.id.forget_pwd://忘记密码
			// The anonymous Intent subclass's initializer block adds the found_password extra
			// before the intent is started.
			startActivity(new Intent(this,RegisterActivity.class){
				{
					putExtra("found_password",true);
				}
			});
			break;
		case R.id.qq_login://QQ登陆
			authorize(new QQ(this));
			break;
		case R.id.wx_login://微信登录
			authorize(new Wechat(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Sets is_NoLogin before the request, so the flag stays true unless the success path below
	 * clears it.
	 */
	private void startLogin(final String mobile, final String password) {
		WorkApp.getShare().put(Constants.is_NoLogin, true);
		ProgressDialogUtil.startProgress(this, "正在登录");

		JSONObject json = HttpJsonData.getJsonBase(true);
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("mobile", mobile);
			dataJson.put("password", password);
			dataJson.put("sourse", Constants.channel);
			json.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpBus().startHttp(HttpConfig.URL_LOGIN, json, new HttpBaseInter() {

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) {
				ProgressDialogUtil.stopProgress();
				// The typed mobile and password are stored as a phone login as soon as the server
				// reports success, even if data turns out to be empty. They are what initView
				// restores on the next visit.
				LoginModel loginModel = new LoginModel();
				loginModel.setMobile(mobile);
				loginModel.setPassWord(password);
				loginModel.setPhone(true);
				WorkApp.getShare().saveDao(Constants.login_alldata, loginModel);
				if (!TextUtils.isEmpty(data)) {
					UserObject userInfo = new UserObject();
					final LoginResp loginResp = new Gson().fromJson(data, LoginResp.class);
					// The user object comes from the Gson parse, while token and userCode are read
					// again from the payload's top-level keys. Any exception here is swallowed,
					// and userInfo keeps whatever was last assigned to it: the blank UserObject if
					// the parse fails before the assignment.
					try {
						JSONObject json = new JSONObject(data);
						userInfo = loginResp.userObject;
						userInfo.setToken(json.optString("token"));
						userInfo.setUserCode(json.optString("userCode"));
					} catch (Exception e1) {
					}

					WorkApp.setUserMe(userInfo);
					WorkApp.getShare().put(Constants.is_NoLogin, false);

					// The update dialog appears only when the server's code is strictly greater
					// than the installed one. For example, server 12 against installed 10 with
					// force false and update true shows the optional dialog. Server 10 against
					// installed 10 goes straight to HomeActivity.
					if (loginResp.verison.verisonCode > VersionUtil.getVersionCode(getApplicationContext())) {
						if (loginResp.verison.force) {
							// On the forced branch, both buttons finish the activity without
							// opening HomeActivity; only "更新" also opens packUrl.
							AlertUtils.showDialog(LoginActivity.this, "版本更新提示！建议更新", loginResp.verison.verisonDsc, "更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									PhoneUtil.openUrl(LoginActivity.this, loginResp.verison.packUrl);
									dialog.dismiss();
									finish();

								}

							}, true, "取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();

								}
							}, false, false);
						} else {
							if (loginResp.verison.update) {
								// On the optional branch, either button still leads to
								// HomeActivity; "更新" first opens packUrl.
								AlertUtils.showDialog(LoginActivity.this, "版本更新提示！", loginResp.verison.verisonDsc, "更新", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										PhoneUtil.openUrl(LoginActivity.this, loginResp.verison.packUrl);
										dialog.dismiss();
										Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
										startActivity(intent);
										finish();

									}

								}, true, "取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
										startActivity(intent);
										finish();

									}
								}, false, false);
							} else {
								startActivity(new Intent(LoginActivity.this, HomeActivity.class));
								finish();
							}
						}
					} else {
						startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						finish();

					}
				}

			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				ProgressDialogUtil.stopProgress();

				if (result == ExceptionCom.EXCEPTION_USER_LACK) {
					LoginResp loginResp = new Gson().fromJson(data, LoginResp.class);
					UserObject model = new UserObject();
					model.setToken(loginResp.token);
					model.setUserCode(loginResp.userCode);
					WorkApp.setUserMe(model);
					Intent intent = new Intent(LoginActivity.this, FillUsrInfoActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
					finish();
				} else {
					AlertUtils.showToast(LoginActivity.this, resultDesc);

				}
			}

			@Override
			public void onFailure(StateException e, String msg) {
				// A transport failure shows the generic no-network string and ignores the server
				// message.
				AlertUtils.showToast(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.nonetwork));
				ProgressDialogUtil.stopProgress();
			}
		});
	}

	/**
	 * Counterpart of startLogin for platform identities. The request carries the platform name and
	 * key instead of credentials. The progress dialog is started by the caller through the
	 * handler, not here. userDB is kept for the profile branch below.
	 */
	private void loginByPlatform(final String platform, final PlatformDb userDB, final String key) {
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
				// Saving with isPhone false makes initView leave the phone fields untouched on the
				// next visit.
				LoginModel loginModel = new LoginModel();
				loginModel.setPlatform(platform);
				loginModel.setPlatformKey(key);
				loginModel.setPhone(false);
				WorkApp.getShare().saveDao(Constants.login_alldata, loginModel);
				if (!TextUtils.isEmpty(data)) {
					UserObject userInfo = new UserObject();
					final LoginResp loginResp = new Gson().fromJson(data, LoginResp.class);
					try {
						JSONObject json = new JSONObject(data);
						userInfo = loginResp.userObject;
						userInfo.setToken(json.optString("token"));
						userInfo.setUserCode(json.optString("userCode"));
					} catch (Exception e1) {
					}

					WorkApp.setUserMe(userInfo);
					WorkApp.getShare().put(Constants.is_NoLogin, false);

					if (loginResp.verison.verisonCode > VersionUtil.getVersionCode(getApplicationContext())) {
						if (loginResp.verison.force) {
							AlertUtils.showDialog(LoginActivity.this, "版本更新提示！建议更新", loginResp.verison.verisonDsc, "更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									PhoneUtil.openUrl(LoginActivity.this, loginResp.verison.packUrl);
									dialog.dismiss();
									finish();

								}

							}, true, "取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();

								}
							}, false, false);
						} else {
							if (loginResp.verison.update) {
								AlertUtils.showDialog(LoginActivity.this, "版本更新提示！", loginResp.verison.verisonDsc, "更新", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										PhoneUtil.openUrl(LoginActivity.this, loginResp.verison.packUrl);
										dialog.dismiss();
										Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
										startActivity(intent);
										finish();

									}

								}, true, "取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
										startActivity(intent);
										finish();

									}
								}, false, false);
							} else {
								startActivity(new Intent(LoginActivity.this, HomeActivity.class));
								finish();
							}
						}
					} else {
						startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						finish();

					}
				}

			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data) {
				ProgressDialogUtil.stopProgress();

				if (result == ExceptionCom.EXCEPTION_USER_LACK) {
					LoginResp loginResp = new Gson().fromJson(data, LoginResp.class);
					UserObject model = new UserObject();
					model.setToken(loginResp.token);
					model.setUserCode(loginResp.userCode);
					// Unlike the phone path, the platform's nickname and icon are carried over to
					// prefill the profile screen.
					model.setName(userDB.getUserName());
					model.setHeadUrl(userDB.getUserIcon());
					WorkApp.setUserMe(model);
					Intent intent = new Intent(LoginActivity.this, FillUsrInfoActivity.class);
					intent.putExtra("data", model);
					startActivity(intent);
					finish();
				} else {
					AlertUtils.showToast(LoginActivity.this, resultDesc);

				}
			}

			@Override
			public void onFailure(StateException e, String msg) {
				AlertUtils.showToast(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.nonetwork));
				ProgressDialogUtil.stopProgress();
			}
		});
	}

	/**
	 * A platform that already holds a valid authorization and a stored user id logs in at once,
	 * without SDK UI. Otherwise showUser is called with this activity as listener, and the login
	 * resumes in onComplete once user info arrives.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				handler.sendEmptyMessage(1);
				loginByPlatform(plat.getName(), plat.getDb(), userId);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);

	}

	/**
	 * Only the user-info action continues to loginByPlatform; other actions reported to this
	 * listener are ignored.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(1);
			loginByPlatform(platform.getName(), platform.getDb(), platform.getDb().getUserId());
		}

	}

	/**
	 * Errors are only printed. No progress dialog was started on this path, so nothing needs
	 * dismissing.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {

	}

	/**
	 * Message 1 starts the "正在登录" progress dialog before a platform login; the response callbacks
	 * stop it. Any other message code does nothing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.startProgress(LoginActivity.this, "正在登录");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so analytics can track this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
