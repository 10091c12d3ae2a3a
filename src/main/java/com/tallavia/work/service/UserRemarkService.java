/*
 * Fetches the current user's remark names from the server once per start command and publishes
 * them through WorkApp.setUserRemarkMap, keyed by user code. The request body is the shared base
 * JSON with an empty data object. The service stops itself in each of its success, failure and
 * finished callbacks.
 */
package com.tallavia.work.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.UserBackupName;
import com.tallavia.work.utils.HttpConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台处理用户备份名字的服务
 *
 */
public class UserRemarkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Exceptions thrown while building or starting the request are swallowed.
            getUserRemarks();

        } catch (Exception ex) {

        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void getUserRemarks() {
        // No request is made unless a user is logged in and has a non-empty user code.
        if (WorkApp.getUserMe() == null || TextUtils.isEmpty(WorkApp.getUserMe().getUserCode())) {
            return;
        }

        JSONObject json = HttpJsonData.getJsonBase();
        JSONObject dataJson = new JSONObject();
        try {
            json.put("data", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpBus().startHttp(HttpConfig.URL_GET_BACKUPNAME, json, commitNetListener);
    }

    private HttpBaseInter commitNetListener = new HttpBaseInter() {
        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
            stopSelf(); // one fetch a start
            Gson gson = new Gson();
            // The data string is read as a JSON array of UserBackupName entries.
            List<UserBackupName> userRemarkList = gson.fromJson(data, new TypeToken<List<UserBackupName>>() {
            }.getType());

            Map<String, UserBackupName> userRemarkMap = new HashMap<>();

            // When user codes repeat, the later entry in the list replaces the earlier one in the
            // map.
            for (UserBackupName userBackupName : userRemarkList) {
                userRemarkMap.put(userBackupName.getUserCode(), userBackupName);
            }

            // The map is handed to WorkApp only after the whole list has been read.
            WorkApp.setUserRemarkMap(userRemarkMap);
        }

        @Override
        public void onFailure(StateException e, String msg) {
            stopSelf();

        }

        @Override
        public void onHttpBaseFinished(int result, String resultDesc, String data) {
            stopSelf();

        }
    };
}
