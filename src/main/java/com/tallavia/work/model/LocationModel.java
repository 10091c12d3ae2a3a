/*
 * Data holder for a location fix: latitude and longitude as doubles, plus address, city name and a
 * city id string, each with a getter and setter.
 */
package com.tallavia.work.model;

/**
 * 定位信息
 */
public class LocationModel {
	/**
	 * Unset coordinates read 0.0, which is also a valid position, so absence cannot be told from
	 * the value alone.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private String cityName;
	private String localCityID;

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getLocalCityID() {
		return localCityID;
	}
	public void setLocalCityID(String localCityID) {
		this.localCityID = localCityID;
	}
}
