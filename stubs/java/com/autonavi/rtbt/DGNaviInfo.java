package com.autonavi.rtbt;

// Stand-in for the AMap navigation engine's data class of the same name (no jar is served); it
// holds the fields the vendored com.amap.api.navi.model classes read.
public class DGNaviInfo {
    public int m_Type;
    public String m_CurRoadName;
    public String m_NextRoadName;
    public int m_SAPADist;
    public int m_CameraDist;
    public int m_CameraType;
    public int m_CameraSpeed;
    public int m_RouteRemainDis;
    public int m_RouteRemainTime;
    public int m_SegRemainDis;
    public int m_SegRemainTime;
    public int m_CarDirection;
    public double m_Latitude;
    public double m_Longitude;
    public int m_CurSegNum;
    public int m_CurLinkNum;
    public int m_CurPointNum;
    public int m_Icon;
}
