/*
 * Describes one site by name, id, longitude, latitude and a geofence value, all kept as strings
 * exactly as given. The constructor sets those five fields. The list of string arrays is set
 * separately.
 */
package com.talvirio.kaikaitravel.bo;

import java.util.ArrayList;

public class SiteGeofenceBo extends Entity {
    private String siteName;
    private String siteLng;
    private String siteLat;
    private String siteId;
    private String siteGeofenceBd;
    /**
     * Left null by the constructor and set only through setLeaseItemBos, so callers must allow for
     * null.
     */
    private ArrayList<String[]> leaseItemBos;
    /**
     * No parsing or validation is done here. Coordinates stay text, so any numeric conversion is
     * up to the caller.
     */
    public SiteGeofenceBo(String siteName, String siteLng, String siteLat, String siteId, String siteGeofenceBd) {
        this.siteName = siteName;
        this.siteLng = siteLng;
        this.siteLat = siteLat;
        this.siteId = siteId;
        this.siteGeofenceBd = siteGeofenceBd;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteLng() {
        return siteLng;
    }

    public void setSiteLng(String siteLng) {
        this.siteLng = siteLng;
    }

    public String getSiteLat() {
        return siteLat;
    }

    public void setSiteLat(String siteLat) {
        this.siteLat = siteLat;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteGeofenceBd() {
        return siteGeofenceBd;
    }

    public void setSiteGeofenceBd(String siteGeofenceBd) {
        this.siteGeofenceBd = siteGeofenceBd;
    }

    /**
     * Returns the stored list reference itself, so changes made by a caller show up in this
     * object.
     */
    public ArrayList<String[]> getLeaseItemBos() {
        return leaseItemBos;
    }

    public void setLeaseItemBos(ArrayList<String[]> leaseItemBos) {
        this.leaseItemBos = leaseItemBos;
    }
}
