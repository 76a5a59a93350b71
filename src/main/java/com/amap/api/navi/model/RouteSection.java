/*
 * Describes one section of a route with distance, time, index, type, speed, traffic light count,
 * its points and its links, and counts how many of those links are selected.
 */
package com.amap.api.navi.model;

import java.util.List;

public class RouteSection {
    /**
     * RouteSection构造函数
     */
    public RouteSection() {
    }

    private int distance;
    private int time;
    private int index;
    private int type;

    // 前方红绿灯数量
    private int lightCount;

    /**
     * Null until setPoints and setLinks are called; both lists are kept by reference.
     */
    private List<NaviLatLng> points;
    private List<RouteSegment> links;
    /**
     * 该段车速
     */
    private int speed;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 每段道路的路径点
     */
    public List<NaviLatLng> getPoints() {
        return points;
    }

    public void setPoints(List<NaviLatLng> points) {
        this.points = points;

    }

    /**
     * 每段道路信息
     */
    public List<RouteSegment> getLinks() {
        return links;
    }

    public void setLinks(List<RouteSegment> links) {
        this.links = links;

    }

    /**
     * setLinks must have been called with a non-null list first, or the loop throws; e.g. links
     * with selected flags true, false, true give 2.
     */
    public int getSelectedCount() {
        int i = 0;
        for (RouteSegment link : links) {
            if (link.isSelected()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Stores the count as given; it is not derived from the points or links.
     */
    public void setLightCount(int trafficLightCount) {
        this.lightCount = trafficLightCount;
    }

    public int getLightCount() {
        return this.lightCount;
    }

}
