package com.autonavi.ae.guide.model;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class TrafficFacilityInfo {
    public int type;
    public double longitude;
    public double latitude;
    public int distance;
    public int limitSpeed;
}
