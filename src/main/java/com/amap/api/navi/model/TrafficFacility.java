/*
 * Copies an engine traffic-facility record into this subclass and exposes its inherited fields
 * through getters and public setters.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.TrafficFacilityInfo;

public class TrafficFacility extends TrafficFacilityInfo {

	/**
	 * 交通设施构造函数
	 */
	public TrafficFacility(TrafficFacilityInfo info) {
		// Copies type, position, distance and speed limit field by field, so later changes to info
		// are not seen here.
		this.type = info.type;
		this.longitude = info.longitude;
		this.latitude = info.latitude;
		this.distance = info.distance;
		this.limitSpeed = info.limitSpeed;
	}


	/**
	 * 获取限制速度
	 */
	public int getLimitSpeed() {
		return limitSpeed;
	}

	/**
	 * 设置限制速度
	 */
	public void setLimitSpeed(int limitSpeed) {
		// Setters change only this copy, not the engine record it came from.
		this.limitSpeed = limitSpeed;
	}

	/**
	 * 获取交通设施经度坐标
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置交通设施经度坐标
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取交通设施坐标点距当前点的距离
	 */
	public int getDistance() {
		// Distance is stored as given and not recomputed from the coordinates.
		return distance;
	}

	/**
	 * 设置交通设施坐标点距当前点的距离
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * 获取交通设施类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置交通设施类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取交通设施纬度坐标
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置交通设施纬度坐标
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

}
