/*
 * Wraps the Baidu LocationClient to get a position fix and hand it to a callback. A caller sets a
 * BackLocation, then calls initLocation, which starts the client polling. onReceiveLocation stops
 * the client on the first result that is not a server error and passes latitude, longitude,
 * address and city in a LocationModel. closeBaiduLocation stops the client and drops it.
 */
package com.tallavia.work.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tallavia.work.model.LocationModel;

public class BaiduLocation implements BDLocationListener {
	private Context context;
	/**
	 * Created by initLocation and set to null by closeBaiduLocation, so initLocation must run
	 * again before another fix can arrive.
	 */
	private LocationClient mLocClient;

	public interface BackLocation {
		public void returnLocation(LocationModel locationModel);
	}

	private BackLocation onBackLocation;

	public BackLocation getOnBackLocation() {
		return onBackLocation;
	}

	public void setOnBackLocation(BackLocation onBackLocation) {
		this.onBackLocation = onBackLocation;
	}

	public BaiduLocation(Context context) {
		this.context = context;
	}
	
	public void initLocation() {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true); // 最好开启GPS
		option.setCoorType("bd09ll");// 设置返回值的坐标类型
		// Requests repeat every 1000 ms until a usable result stops the client.
		option.setScanSpan(1000);// 设置发起请求时间间隔
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// Server-error results are skipped and the client keeps polling. Any other type stops
			// the client here, so polling ends after the first such result.
			if (location.getLocType() != BDLocation.TypeServerError) {
				if (mLocClient != null) {
					mLocClient.stop();
				}
				if (location != null) {
					if (onBackLocation != null) {
						LocationModel locationModel = new LocationModel();
						locationModel.setLatitude(location.getLatitude());
						locationModel.setLongitude(location.getLongitude());
						locationModel.setAddress(location.getAddrStr());
						locationModel.setCityName(location.getCity());
						onBackLocation.returnLocation(locationModel);
					}
				} else {
					onBackLocation.returnLocation(null);// 定位失败的情况
				}
			}
		}
	}

	public void closeBaiduLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
	}

}
