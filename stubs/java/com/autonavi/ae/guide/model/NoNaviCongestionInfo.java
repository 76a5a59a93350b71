package com.autonavi.ae.guide.model;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class NoNaviCongestionInfo {
    public int etaTime;
    public int length;
    public String roadName;
    public int congestionStatus;
    public int eventType;
    public double eventLon;
    public double eventLat;
    public LinkLineStatus[] linkDatas;
}
