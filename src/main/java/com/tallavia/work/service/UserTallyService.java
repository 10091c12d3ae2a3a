/*
 * Fetches the current user's tallies, such as charm, ingot, coin and several counts, and copies
 * them onto the stored user object. The static isLoading flag is set when a request starts and
 * cleared in each of the three callbacks. RongImService reads it to avoid starting a second fetch
 * while one is in flight.
 */
package com.tallavia.work.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.UserObject;
import com.tallavia.work.model.UserTallyModel;
import com.tallavia.work.utils.HttpConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台获取当前用户统计信息（魅力、元宝、金币、照片数等）的服务
 *
 */
public class UserTallyService extends Service {

    // 是否正在加载
    public static boolean isLoading = false;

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
            // Exceptions thrown while starting the request are swallowed.
            getUserTally();

        } catch (Exception ex) {

        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void getUserTally() {
        // Set before the request goes out, so a chat-type-22 message that arrives meanwhile does
        // not start another fetch.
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

    private HttpBaseInter commitNetListener = new HttpBaseInter() {
        @Override
        public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException {
            stopSelf(); // one fetch a start
            // Each of the three callbacks clears the flag, so whichever one runs ends the loading
            // state.
            isLoading = false;

            Gson gson = new Gson();
            // Only these seven tally fields are copied onto the current user; its other fields
            // keep their values, and setUserMe stores the updated object.
            UserTallyModel userTally = gson.fromJson(data, UserTallyModel.class);
            final UserObject userInfo = WorkApp.getUserMe();
            userInfo.setCharm(userTally.getCharm());
            userInfo.setIngot(userTally.getIngot());
            userInfo.setCoin(userTally.getCoin());

            userInfo.setPicCount(userTally.getPicCount());
            userInfo.setGiftCount(userTally.getGiftCount());
            userInfo.setAttentionCount(userTally.getAttentionCount());
            userInfo.setFansCount(userTally.getFansCount());
            WorkApp.setUserMe(userInfo);
        }

        @Override
        public void onHttpBaseFinished(int result, String resultDesc, String data) {
            stopSelf();
            isLoading = false;
        }

        @Override
        public void onFailure(StateException e, String msg) {
            stopSelf();
            isLoading = false;
        }
    };
}
