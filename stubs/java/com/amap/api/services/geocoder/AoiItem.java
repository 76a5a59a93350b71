package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap area of interest an address lies in.
 */
public class AoiItem {
    private final String aoiName;

    AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
