/*
 * Builds the base JSON object sent with requests. It holds a millisecond timestamp string as id,
 * the stored token and user code, and an ex block with version code, platform type and the last
 * known location.
 */
package com.tallavia.work.dao;

import android.text.TextUtils;

import com.tallavia.work.base.WorkApp;
import com.tallavia.work.utils.MethodUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonData {
    public static JSONObject getJsonBase() {
        return getJsonBase(false);
    }
    /**
     * When logined is true the credentials are skipped. The no-argument form passes false, so
     * token and userCode are added whenever they are non-empty.
     */
    public static JSONObject getJsonBase(boolean logined) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", System.currentTimeMillis()+"");
            if(!logined){
                if(!TextUtils.isEmpty(WorkApp.getUserMe().getToken())){
                    jsonObj.put("token", WorkApp.getUserMe().getToken());
                }
                if(!TextUtils.isEmpty(WorkApp.getUserMe().getUserCode())){
                    jsonObj.put("userCode", WorkApp.getUserMe().getUserCode());
                }
            }
            JSONObject jsonex = new JSONObject();
            jsonex.put("verisonCode", MethodUtil.getVersionCode());// 版本号
            jsonex.put("verisonType", 1);// 平台类型
            jsonex.put("lat", WorkApp.locationModel.getLatitude());// 纬度
            jsonex.put("lon", WorkApp.locationModel.getLongitude());// 经度
            jsonex.put("address", WorkApp.locationModel.getAddress());// 地址
            // ex is always attached, with location read from the shared locationModel.
            jsonObj.put("ex", jsonex);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObj;
    }
}
