/*
 * Application class that holds process-wide static state: the app instance, the cached signed-in
 * user, the image loader, the current location and the remark map. onCreate sets workApp first
 * because getShare and getUserMe read it. It then starts ShareSDK, the RongIM client and the face
 * data parser. The cached user is loaded lazily from shared preferences and written back there by
 * setUserMe.
 */
package com.tallavia.work.base;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.tallavia.help.DataHelper;
import com.tallavia.utils.PersistentUtils;
import com.tallavia.work.model.LocationModel;
import com.tallavia.work.model.LoginModel;
import com.tallavia.work.model.UserBackupName;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.utils.Constants;
import com.tallavia.work.utils.FaceConversionUtil;
import com.tallavia.work.utils.FinalBitmap;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

public class WorkApp extends Application {
	public static WorkApp workApp;
	/**
	 * Cached current user; getUserMe reloads it from storage while it is null or has an empty user
	 * code.
	 */
	public static UserObject userMe;
	public static FinalBitmap finalBitmap;
	public static LocationModel locationModel = new  LocationModel();
	/**
	 * Flag that NotificationHelper sets while its 10 second sound and vibration quiet period runs.
	 */
	public static boolean isShow = false;
	public static boolean isTopShow = true;
	public static Map<String, UserBackupName> userRemarkMap = new HashMap<String, UserBackupName>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because getShare relies on it and FaceConversionUtil receives it below.
		workApp = this;
		finalBitmap = FinalBitmap.create(this);
        ShareSDK.initSDK(this);
		try {
			// An init failure here is logged and startup continues.
			RongIMClient.init(getApplicationContext());
		}catch (Exception e){
			Log.e("WorkApp", "RongIMClient.init", e);
		}
		//解析表情
		FaceConversionUtil.getInstace().ParseData(workApp);
	}
	public static WorkApp getInstance(){
		return WorkApp.workApp;

	}

	/**
	 * 获取SharedPreferences
	 * @return
	 */
	public static PersistentUtils getShare(){
		return DataHelper.getInstance().getSharedPreference(workApp);
	}
	public static UserObject getUserMe() {
		// The reload runs whenever the code is empty, so a user object without a code is read from
		// storage again on every call.
		if(userMe == null||TextUtils.isEmpty(userMe.getUserCode())){
			try{
				userMe = WorkApp.getShare().getDao(Constants.user_alldata, UserObject.class);
			}catch(Exception e){
				// A failed read is only logged, and the fallback below then applies.
				Log.e("getUserMe", e.getMessage());
			}
		}
		// Never returns null: with nothing stored, a new UserObject is cached and returned.
		if(userMe==null) userMe = new UserObject();
		return userMe;
	}
	
	public static void setUserMe(UserObject user) {
		// Stored login data overwrites the password and login name on the incoming user. An empty
		// token keeps the one on the current user, read back from storage when none is loaded.
		LoginModel login = getShare().getDao(Constants.login_alldata, LoginModel.class);
		if(login!=null){
			if(!TextUtils.isEmpty(login.getPassWord())){
				user.setPassword(login.getPassWord());
			}
			if(login!=null&&!TextUtils.isEmpty(login.getMobile())){
				user.setLoginName(login.getMobile());
			}
			if(TextUtils.isEmpty(user.getToken())){
				user.setToken(getUserMe().getToken());
			}
		}
		WorkApp.userMe = user;
		// Persisted under user_alldata, the same key getUserMe reads, so the user survives a
		// process restart.
		DataHelper.getInstance().getSharedPreference(workApp).saveDao(Constants.user_alldata, user);
	}

	public static Map<String, UserBackupName> getUserRemarkMap() {
		return userRemarkMap;
	}
    /**
     * 刷新备注缓存
     * @param userRemarkMap
     */
	public static void setUserRemarkMap(Map<String, UserBackupName> userRemarkMap) {
		// Replaces the reference outright; holders of the old map keep its old contents.
		WorkApp.userRemarkMap = userRemarkMap;
	}

	public static boolean isTopShow() {
		return isTopShow;
	}

	public static void setTopShow(boolean isTopShow) {
		WorkApp.isTopShow = isTopShow;
	}


}
