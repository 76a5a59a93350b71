package com.amap.api.navi.model;

/**
 * Plain holder for the current road. Setters store values as given with no checks, so the names
 * stay null and the flags stay false until set.
 */
public class RoadInfo {

    /**
     * 当前道路名称
     */
    private String roadName;
    /**
     * 是否是高速公路
     */
    private boolean highway;
    /**
     * 下一道路名称
     */
    private String nextRoadName;
    /**
     * 交叉路名称
     */
    private String crossName;
    /**
     * 出口名称
     */
    private String exitName;

    /**
     * Toll flag read by isToll. It is false by default, like highway.
     */
    private boolean toll;

    /**
     * 获取当前道路名称
     *
     * @return 当前道路名称
     */
    public String getRoadName() {
        return roadName;
    }

    /**
     * 设置当前道路名称
     *
     * @param roadName 当前道路名称
     */
    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    /**
     * 获取是否是高速公路
     *
     * @return true:是高速； false:不是高速
     */
    public boolean isHighway() {
        return highway;
    }

    /**
     * 设置是否是高速公路
     *
     * @param highway true:是高速； false:不是高速
     */
    public void setHighway(boolean highway) {
        this.highway = highway;
    }

    /**
     * 获取下一道路名称
     *
     * @return 下道路名称
     */
    public String getNextRoadName() {
        return nextRoadName;
    }

    /**
     * 设置下一道路名称
     *
     * @param nextRoadName 下道路名称
     */
    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    /**
     * 获取交叉路名称
     *
     * @return 交叉路名称
     */
    public String getCrossName() {
        return crossName;
    }

    /**
     * 设置交叉路名称
     *
     * @param crossName 交叉路名称
     */
    public void setCrossName(String crossName) {
        this.crossName = crossName;
    }

    /**
     * 获取出口名称
     *
     * @return 出口名称
     */
    public String getExitName() {
        return exitName;
    }

    /**
     * 设置出口名称
     */
    public void setExitName(String exitName) {
        this.exitName = exitName;
    }

    /**
     * 是否收费
     */
    public boolean isToll() {
        return toll;
    }

    /**
     * 设置是否收费
     */
    public void setToll(boolean toll) {
        this.toll = toll;
    }
}
