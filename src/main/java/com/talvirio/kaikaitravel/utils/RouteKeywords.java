/*
 * Fixed Chinese words for route text: distance units, walking, heading to, stations and stops,
 * origin and destination, approximately, direction, boarding and alighting, intersection,
 * category, address, previous and next step, bus, riding and arrival. The class holds only these
 * constants and does no building or parsing of text.
 */
package com.talvirio.kaikaitravel.utils;

public class RouteKeywords {

    /**
     * keyword01 and keyword02 are the kilometre and metre units.
     */
    public final static String keyword01 = "公里";
    public final static String keyword02 = "米";
    public final static String keyword03 = "步行";
    public final static String keyword04 = "去往";
    public final static String keyword05 = "车站";
    public final static String keyword06 = "目的地";
    public final static String keyword07 = "出发地";
    public final static String keyword08 = "大约";
    public final static String keyword09 = "方向";
    public final static String keyword10 = "上车";
    public final static String keyword11 = "下车";
    public final static String keyword12 = "站";
    public final static String keyword13 = "交叉路口";
    public final static String keyword14 = "类别";
    public final static String keyword15 = "地址";
    public final static String keyword16 = "上一步";
    public final static String keyword17 = "下一步";
    public final static String keyword18 = "公交";
    public final static String keyword19 = "乘车";
    public final static String keyword20 = "到达";

}
