// Stand-in for the device-location SDK's client: start() reports one BDLocation (the place the
// system properties give, see BDLocation) to the registered listeners, on the main thread once the
// caller's code has run, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
