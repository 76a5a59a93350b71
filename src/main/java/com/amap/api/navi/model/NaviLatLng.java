/*
 * Holds one coordinate pair, set once by the constructor with latitude first; the getters only
 * read it back, since no setter exists.
 */
package com.amap.api.navi.model;

/**
 * 导航坐标点，纬度在前、经度在后
 */
public class NaviLatLng {

	private double latitude;

	private double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * 获取纬度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 获取经度
	 */
	public double getLongitude() {
		return longitude;
	}

}
