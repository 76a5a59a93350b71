/*
 * Converts a link line's engine points into a list of NaviLatLng and keeps its status code.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.LinkLineStatus;
import com.autonavi.ae.route.model.GeoPoint;

import java.util.ArrayList;

public class LinkLineInfo {

    /**
     * 经纬度坐标点
     */
    private ArrayList<NaviLatLng> points;

    /**
     * 链的状态
     */
    private int status;

    public LinkLineInfo(LinkLineStatus status) {
        // Any exception is printed, not thrown; points then holds only what was converted before
        // it, and status stays 0 if the loop did not finish.
        try {
            points = new ArrayList<NaviLatLng>();
            GeoPoint[] geoPoints = status.points;
            NaviLatLng naviLatLng;
            GeoPoint geoPoint;
            for (int i = 0; i < geoPoints.length; i++) {
                geoPoint = geoPoints[i];
                // Note the argument order: latitude, then longitude.
                naviLatLng = new NaviLatLng(geoPoint.getLatitude(),
                        geoPoint.getLongitude());
                points.add(naviLatLng);
            }
            this.status = status.status;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取连线的位置
     *
     * @return 经纬度坐标点
     */
    public ArrayList<NaviLatLng> getPoints() {
        return points;
    }

    /**
     * 获取连线状态
     *
     * @return 连线状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置连线状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
