// Stand-in for the device-location SDK: a located position. Its place comes from the system
// properties work.location.lat, work.location.lon, work.location.address and work.location.city.
package com.baidu.location;

public class BDLocation {
	public static final int TypeServerError = 167;
	/** The type of a position located through the network. */
	private static final int TypeNetWorkLocation = 161;

	private final double latitude = Double.parseDouble(System.getProperty("work.location.lat", "22.54"));
	private final double longitude = Double.parseDouble(System.getProperty("work.location.lon", "114.06"));
	private final String address = System.getProperty("work.location.address", "深圳市南山区");
	private final String city = System.getProperty("work.location.city", "深圳市");

	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return address;
	}

	public String getCity() {
		return city;
	}
}
