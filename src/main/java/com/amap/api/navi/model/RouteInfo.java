/*
 * Gathers one planned route: totals, endpoints, bounds, path points, sections, cameras, TMC bars
 * and progress such as the current point and remaining time. Route geometry and totals have
 * package-private setters, so only code in this package fills them, while cameras, TMC data, name,
 * summary, current point and remaining time can be set by any caller. Lists and arrays are stored
 * and returned as given, without copies.
 */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class RouteInfo {
    /**
     * 交通信号灯总数
     */
    private int trafficLights;
    /**
     * 收费站总数
     */
    private int tollCount;
    /**
     * 途经点坐标
     */
    private List<NaviLatLng> viaPoints;
    /**
     * 起点坐标
     */
    private NaviLatLng startPoint;
    /**
     * 终点坐标
     */
    private NaviLatLng endPoint;
    /**
     * 路径规划的中心点
     */
    private NaviLatLng centerPoint;
    /**
     * 规划路径的边界点
     */
    private LatLngBounds bounds;
    /**
     * 路径点总数
     */
    private int passCount;
    /**
     * 路径的长度
     */
    private int totalDistance;
    /**
     * 路径车辆行驶时间
     */
    private int totalTime;
    /**
     * 路径的具体点
     */
    private List<NaviLatLng> pathPoints;
    /**
     * 路径段数组
     */
    private List<RouteSection> segments;
    /**
     * 电子眼数组
     */
    private List<CameraInfo> cameras;
    /**
     * 路线名称
     */
    private String routeName;

    /**
     * 路径所经过的TMC信息
     */
    private List<TmcBarSegment> tmcBars;


    private RouteSummary summary;

    private int[] tmcStatus;

    public int[] trafficStatus = null;

    /**
     * Current point and remaining time describe progress along the route and are only written
     * through their public setters.
     */
    private NaviLatLng currentPoint;

    private int remainingTime;

    /**
     * Only tmcBars and passCount get a start value: tmcBars is an empty list so getTmcBars returns
     * non-null until setTmcBars replaces it; every other object field starts null.
     */
    public RouteInfo() {
        this.tmcBars = new ArrayList<TmcBarSegment>();
        this.passCount = 0;
    }

    /**
     * Keeps the caller's list; later changes to it show through getCameras.
     */
    public void setCameras(List<CameraInfo> cameras) {
        this.cameras = cameras;
    }

    public List<CameraInfo> getCameras() {
        return cameras;
    }

    public int[] getTrafficStatus() {
        return this.trafficStatus;
    }

    public List<NaviLatLng> getViaPoints() {
        return viaPoints;
    }

    /**
     * Package-private like the other geometry and total setters below.
     */
    void setViaPoints(List<NaviLatLng> viaPoints) {
        this.viaPoints = viaPoints;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    void setEndPoint(NaviLatLng endPoint) {
        this.endPoint = endPoint;
    }

    public NaviLatLng getCenterPoint() {
        return centerPoint;
    }

    void setCenterPoint(NaviLatLng center) {
        this.centerPoint = center;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public List<RouteSection> getSegments() {
        return segments;
    }

    void setSegments(List<RouteSection> segments) {
        this.segments = segments;
    }

    public List<NaviLatLng> getPathPoints() {
        return pathPoints;
    }

    /**
     * Stored by reference; later edits to the list show through getPathPoints.
     */
    void setPathPoints(List<NaviLatLng> pathPoints) {

        this.pathPoints = pathPoints;
    }

    RouteSection getSegment(int index) {
        return null;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    /**
     * Total distance and time are stored as given and not checked against the segments.
     */
    void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalTime() {
        return totalTime;
    }

    void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTollCount() {
        return tollCount;
    }

    void setTollCount(int tollCount) {
        this.tollCount = tollCount;
    }

    public int getTrafficLights() {
        return trafficLights;
    }

    void setTrafficLights(int trafficLights) {
        this.trafficLights = trafficLights;
    }

    public int getPassCount() {
        return passCount;
    }

    /**
     * Sets passCount, which starts at 0 from the constructor.
     */
    void setPassCount(int passedCount) {
        this.passCount = passedCount;
    }

    /**
     * 设置TmcBarSegment
     */
    public void setTmcBars(List<TmcBarSegment> tmcBars) {
        // Replaces the list created by the constructor; passing null makes getTmcBars return null.
        this.tmcBars = tmcBars;
    }

    /**
     *  获取当前路径所经过的TMC信息
     */
    public List<TmcBarSegment> getTmcBars() {
        return tmcBars;
    }

    /**
     * 设置路线名
     */
    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * 获取路线名
     */
    public String getRouteName() {
        return routeName;
    }

    /**
     * 设置路线摘要
     */
    public void setSummary(RouteSummary summary) {
        this.summary = summary;
    }

    /**
     * 获取路线摘要
     */
    public RouteSummary getSummary() {
        return summary;
    }

    /**
     * 设置路况状态
     */
    public void setTmcStatus(int[] status) {
        // Keeps the array itself, so later writes to it by the caller are visible through
        // getTmcStatus.
        this.tmcStatus = status;
    }

    /**
     * 获取路况状态
     */
    public int[] getTmcStatus() {
        return tmcStatus;
    }

    /**
     * 获得规划路径行驶时导航定位信息
     */

    public NaviLatLng getCurrentPoint() {
        return currentPoint;
    }

    /**
     * 设置规划路径行驶时导航定位信息
     */
    public void setCurrentPoint(NaviLatLng currentPoint) {
        // Not derived from pathPoints or segments; it holds whatever the caller last set.
        this.currentPoint = currentPoint;
    }

    /**
     * 设置距离终点的时间
     */
    public void setRemainingTime(int remainingTime) {
        // Separate from totalTime; setting one does not change the other.
        this.remainingTime = remainingTime;
    }

    /**
     * 获得距离终点驾车所需时间
     */
    public int getRemainingTime() {
        return this.remainingTime;
    }
}
