/*
 * Gets the device position through BaiduLocation and turns the current city name into a server
 * city code. getLocation stores each fix in WorkApp.locationModel. getCityCode reads the city name
 * from that model, posts it to URL_GET_CITY_CODE, caches the returned code back on the model and
 * reports through Listener. getCityCode dereferences WorkApp.locationModel, so a model must be set
 * before it runs.
 */
package com.tallavia.work.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tallavia.help.utils.AlertUtils;
import com.tallavia.work.base.WorkApp;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.LocationModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {
    /**
     * success fires when a city code is available, fail fires on request failure, and finish fires
     * from onHttpBaseFinished.
     */
    public interface Listener {
        public void success();

        public void fail();

        public void finish();
    }

    private static BaiduLocation baiduLocation = null;

    public static void getCityCode(final Context context, final Listener listener) {
        // A cached code skips the request, so only the first successful call for a given model
        // reaches the server.
        if (!TextUtils.isEmpty(WorkApp.locationModel.getLocalCityID())) {
            if (listener != null) {
                listener.success();
            }
            return;
        }

        // A null listener gets no request and no dialog.
        if (listener == null) {
            return;
        }

        ProgressDialogUtil.startProgress(context, "\u6b63\u5728\u83b7\u53d6");
        // The request body is the base JSON from HttpJsonData plus a "data" object holding
        // cityName. A JSONException while building it is only printed, and the request is still
        // sent.
        JSONObject jsonRequest = HttpJsonData.getJsonBase();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("cityName", WorkApp.locationModel.getCityName());

            jsonRequest.put("data", jsonData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpBus httpBus = new HttpBus();
        httpBus.startHttp(HttpConfig.URL_GET_CITY_CODE, jsonRequest, new HttpBaseInter() {
            @Override
            public void onHttpBaseSuccess(int resultCode, String resultStr, String data) throws JSONException {
                ProgressDialogUtil.stopProgress();
                JSONObject jsonObject = new JSONObject(data);
                // Storing the code makes later getCityCode calls return at the cached check. A
                // response without "cityCode" throws JSONException out of this callback before
                // success is called.
                WorkApp.locationModel.setLocalCityID(jsonObject.getString("cityCode"));
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void onHttpBaseFinished(int resultCode, String resultStr, String data) {
                AlertUtils.showToast(context, resultStr);
                ProgressDialogUtil.stopProgress();
                if (listener != null) {
                    listener.finish();
                }
            }

            @Override
            public void onFailure(StateException stateException, String message) {
                AlertUtils.showToast(context, "\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f\u5931\u8d25");
                ProgressDialogUtil.stopProgress();
                if (listener != null) {
                    listener.fail();
                }
            }
        });
    }

    public static void getLocation(Context context) {
        BaiduLocation.BackLocation backLocation = new BaiduLocation.BackLocation() {
            @Override
            public void returnLocation(LocationModel locationModel) {
                WorkApp.locationModel = locationModel;
            }
        };
        // Each call creates a new BaiduLocation and replaces the stored one. The callback
        // overwrites WorkApp.locationModel with each model it receives.
        baiduLocation = new BaiduLocation(context);
        baiduLocation.setOnBackLocation(backLocation);
        baiduLocation.initLocation();
    }
}
