/*
 * Flattens a car-marker fix from the engine into public fields: position, direction, speed and
 * match status.
 */
package com.amap.api.navi.model;

import com.autonavi.rtbt.CarLocation;

public class CarLocationInfo {
    /**
     * 车标经度坐标
     */
    public double longitude;

    /**
     * 车标纬度坐标
     */
    public double latitude;

    /**
     * 车的方向
     */
    public int carDir;

    /**
     * 车速
     */
    public int speed;

    /**
     * 匹配状态
     */
    public int matchStatus;

    public CarLocationInfo(CarLocation info) {
        this.longitude = info.m_Longitude;
        this.latitude = info.m_Latitude;
        this.carDir = info.m_CarDir;
        this.speed = info.m_Speed;
        this.matchStatus = info.m_MatchStatus;
    }

    /**
     * Same five-field copy as the constructor above, but from the wtbt CarLocation class instead
     * of the rtbt one, so both engines yield one type.
     */
    public CarLocationInfo(com.autonavi.wtbt.CarLocation info) {
        this.longitude = info.m_Longitude;
        this.latitude = info.m_Latitude;
        this.carDir = info.m_CarDir;
        this.speed = info.m_Speed;
        this.matchStatus = info.m_MatchStatus;
    }
}
