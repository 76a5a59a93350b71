package com.autonavi.ae.guide.model;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class NaviCamera {
    public double x;
    public double y;
    public int cameraType;
    public int cameraSpeed;
    public int cameraDistance;
}
