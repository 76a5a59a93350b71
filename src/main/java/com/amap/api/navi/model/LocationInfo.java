/*
 * Holds one positioning fix with its accuracy, time, speed, heading, distance from the previous
 * fix and a status code; all fields are set through setters and start at zero or null.
 */
package com.amap.api.navi.model;

public class LocationInfo {

    /**
     * 定位坐标
     */
	private NaviLatLng location;
	/**
	 * 精度
	 */
	private float accuracy;
	/**
	 * 定位信息时间戳
	 */
	private long timestamp;
	/**
	 * 定位信息速度
	 */
	private float speed;
	/**
	 * 当前定位点相对于上个定位点的方向
	 */
	private float heading;
	/**
	 * 当前定位点距离上个定位点的距离
	 */
	private double distance;
	/**
	 * 当前定位点状态
	 */
	private int status;

	/**
	 * 获取定位信息精度
	 */
	public float getAccuracy() {
		return accuracy;
	}

	/**
	 * 设置定位信息精度
	 * 
	 */
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * 获取当前定位点距离上个定位点距离
	 */
	public Double getDistance() {
		// Returns a boxed Double built from the primitive field, so the value is never null.
		return distance;
	}

	/**
	 * 设置当前定位点距离上个定位点距离
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * 获取当前定位信息相对于上个点的方向
	 */
	public float getHeading() {
		return heading;
	}

	/**
	 * 设置当前定位信息相对于上个点的方向
	 */
	public void setHeading(float heading) {
		this.heading = heading;
	}

	/**
	 * 获取定位信息速度
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * 设置定位信息速度
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

    /**
     * 获取定位信息时间戳
     */
	public Long getTimestamp() {
		// Boxed like getDistance; the primitive field makes null impossible.
		return timestamp;
	}

	/**
	 * 设置定位信息时间戳
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 获取当前定位点是否有效
	 */
	public boolean isActive() {
		// Any nonzero status, negative included, counts as active; only 0 is inactive.
		if (status != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前定位点状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置当前定位点状态
	 */
	public void setStatus(int statue) {
		// Stored as given, with no range check.
		this.status = statue;
	}

    /**
     * 获取当前位置的经纬度
     */
	public NaviLatLng getLocation() {
		// Null until setLocation is called.
		return location;
	}

    /**
     * 设置位置的经纬度
     */
    public void setLocation(NaviLatLng latLng) {
        this.location = latLng;
    }
}
