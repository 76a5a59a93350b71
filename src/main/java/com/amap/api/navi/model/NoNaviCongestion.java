/*
 * Copies one congestion report from the engine, turning each raw link into a LinkLineInfo so
 * callers get the road name, length, ETA, status, event and the congested link lines. Scalar
 * fields have setters; the links array is fixed once built.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.NoNaviCongestionInfo;

/**
 * 交通拥堵信息类
 */
public class NoNaviCongestion {

    /**
     * 到达剩余时间预估
     */
    private int etaTime;

    /**
     * 道路长度
     */
    private int length;

    /**
     * 道路名称
     */
    private String roadName;

    /**
     * 交通拥堵状态
     */
    private int congestionStatus;

    /**
     * 交通事件类型
     */
    private int eventType;

    /**
     * 交通事件经度坐标
     */
    private double eventLon;

    /**
     * 交通事件纬度坐标
     */
    private double eventLat;

    /**
     * Final and sized from the source, so its length never changes, though entries could still be
     * replaced through the returned array.
     */
    private final LinkLineInfo[] links;

    public NoNaviCongestion(NoNaviCongestionInfo info) {
        // Copied once at construction; later changes to info are not seen.
        this.etaTime = info.etaTime;
        this.length = info.length;
        this.roadName = info.roadName;
        this.congestionStatus = info.congestionStatus;
        this.eventType = info.eventType;
        this.eventLon = info.eventLon;
        // The event position is kept as two doubles rather than a NaviLatLng.
        this.eventLat = info.eventLat;
        // One LinkLineInfo per source entry, in the same order; an empty source yields an empty
        // array.
        links = new LinkLineInfo[info.linkDatas.length];
        for (int i = 0; i < links.length; i++) {
            links[i] = new LinkLineInfo(info.linkDatas[i]);
        }
    }

    /**
     * 获取连线信息
     */
    public LinkLineInfo[] getLinks() {
        // Returns the array itself, not a copy.
        return links;
    }

    /**
     * 获取交通事件类型
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * 设置交通事件类型
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * 获取道路名称
     */
    public String getRoadName() {
        return roadName;
    }

    /**
     * 设置道路名称
     */
    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }


    /**
     * 获取道路长度
     */
    public int getLength() {
        return length;
    }

    /**
     * 设置道路长度
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * 获取拥堵状态
     */
    public int getCongestionStatus() {
        return congestionStatus;
    }

    /**
     * 设置拥堵状态
     */
    public void setCongestionStatus(int congestionStatus) {
        this.congestionStatus = congestionStatus;
    }

    /**
     * 获取交通事件位置经度坐标
     */
    public double getEventLon() {
        return eventLon;
    }

    /**
     * 设置交通事件位置经度坐标
     */
    public void setEventLon(double eventLon) {
        this.eventLon = eventLon;
    }

    /**
     * 获取交通事件位置纬度坐标
     */
    public double getEventLat() {
        return eventLat;
    }

    /**
     * 设置交通事件位置纬度坐标
     */
    public void setEventLat(double eventLat) {
        // Changing the event position here does not touch the links.
        this.eventLat = eventLat;
    }

    /**
     * 获取到达剩余时间预估
     */
    public int getEtaTime() {
        return etaTime;
    }

    /**
     * 设置到达剩余时间预估
     */
    public void setEtaTime(int etaTime) {
        this.etaTime = etaTime;
    }

}
