package com.autonavi.ae.guide.model;

import com.autonavi.ae.route.model.GeoPoint;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class LinkLineStatus {
    public GeoPoint[] points;
    public int status;
}
