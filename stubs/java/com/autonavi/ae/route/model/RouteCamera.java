package com.autonavi.ae.route.model;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class RouteCamera {
    public double longitude;
    public double latitude;
    public int cameraType;
    public int cameraSpeed;
}
