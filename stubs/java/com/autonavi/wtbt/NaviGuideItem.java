package com.autonavi.wtbt;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class NaviGuideItem {
    public int m_Length;
    public int m_Icon;
    public int m_UseTime;
    public String m_Name;
    public double m_Latitude;
    public double m_Longitude;
}
