package com.autonavi.wtbt;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class CarLocation {
    public double m_Longitude;
    public double m_Latitude;
    public int m_CarDir;
    public int m_Speed;
    public int m_MatchStatus;
}
