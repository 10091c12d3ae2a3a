// Stand-in for the device-location SDK (not on Maven Central): receives the located position.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
