/*
 * Wraps a single AMapLocation from the AMap location SDK, fixed at construction and returned
 * unchanged by its getter.
 */
package com.talvirio.kaikaitravel.event;

import com.amap.api.location.AMapLocation;

/**
 * 定位变化的事件
 */
public class LocChangedEvent {
    private AMapLocation aMapLocation;
    public LocChangedEvent(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }
    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }
}
