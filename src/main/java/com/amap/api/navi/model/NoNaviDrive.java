/*
 * Holds the distance and time driven outside navigation, copied from the engine's NoNaviInfor and
 * editable through setters.
 */
package com.amap.api.navi.model;

import com.autonavi.ae.guide.model.NoNaviInfor;

/**
 * 非导航驾车信息类
 */
public class NoNaviDrive {

    /**
     * 驾车信息构造函数
     */
    public NoNaviDrive(NoNaviInfor info) {
        // Reads the noNavi-prefixed fields of the source once; later changes to it are not
        // reflected.
        this.driveDist = info.noNaviDriveDist;
        this.driveTime = info.noNaviDriveTime;
    }

    /**
     * 驾驶距离
     */
    private int driveDist;

    /**
     * 驾驶时间
     */
    private int driveTime;

    /**
     * 获取驾车距离
     *
     * @return 距离
     */
    public int getDriveDist() {
        return driveDist;
    }

    /**
     * 设置驾驶距离
     *
     * @param driveDist 距离
     */
    public void setDriveDist(int driveDist) {
        this.driveDist = driveDist;
    }

    /**
     * 获取车行驶时间
     */
    public int getDriveTime() {
        return driveTime;
    }

    /**
     * 设置车行驶时间
     */
    public void setDriveTime(int driveTime) {
        this.driveTime = driveTime;
    }

}
