// Stand-in for the device-location SDK: the request options; the stand-in's answer needs none of them.
package com.baidu.location;

public class LocationClientOption {

	public void setAddrType(String addrType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
