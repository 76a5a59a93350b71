package com.talvirio.kaikaitravel.bo;

/**
 * A site with no car, filled by Gson from "siteList". Coordinates are micro-degrees.
 */
public class EmptySiteBO extends Entity {
    private String siteId;
    private String siteName;
    /**
     * Micro-degrees: divide by 1,000,000, so 31230416 is 31.230416 degrees.
     */
    private double gdLat;
    private double gdLng;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public double getGdLat() {
        return gdLat;
    }

    public double getGdLng() {
        return gdLng;
    }
}
