/*
 * Wraps one speed camera as a read-only value built from either a guidance-time NaviCamera or a
 * route-plan RouteCamera, copying position, type and speed limit at construction; there are no
 * setters, so the values stay as copied.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.NaviCamera;
import com.autonavi.ae.route.model.RouteCamera;

public class CameraInfo {

    /**
     * 电子眼经度坐标
     */
    private double longitude;
    /**
     * 电子眼纬度坐标
     */
    private double latitude;

    /**
     * 电子眼类型
     */
    private int cameraType;
    /**
     * 电子眼限制速度
     */
    private int cameraSpeed;
    /**
     * 电子眼距离当前点的距离
     */
    private int cameraDistance;

    /**
     * Maps the source's x to longitude and y to latitude, and takes the distance to the camera as
     * reported.
     */
    public CameraInfo(NaviCamera info) {
        this.longitude = info.x;
        this.latitude = info.y;
        this.cameraType = info.cameraType;
        this.cameraSpeed = info.cameraSpeed;
        this.cameraDistance = info.cameraDistance;
    }

    /**
     * A route camera carries no distance, so objects built here always report 0 from
     * getCameraDistance.
     */
    public CameraInfo(RouteCamera info) {
        this.longitude = info.longitude;
        this.latitude = info.latitude;
        this.cameraType = info.cameraType;
        this.cameraSpeed = info.cameraSpeed;
        this.cameraDistance = 0;
    }

    /**
     * 获取电子眼经度坐标
     *
     * @return 电子眼经度坐标
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 获取电子眼纬度坐标
     *
     * @return 电子眼纬度坐标
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 获取电子眼距离当前点距离
     *
     * @return 电子眼距离当前点距离
     */
    public int getCameraDistance() {
        return cameraDistance;
    }

    /**
     * 获取电子眼限制速度
     *
     * @return 电子眼限制速度
     */
    public int getCameraSpeed() {
        return cameraSpeed;
    }

    /**
     * 获取电子眼类型
     *
     * @return 电子眼类型
     */
    public int getCameraType() {
        return cameraType;
    }
}
