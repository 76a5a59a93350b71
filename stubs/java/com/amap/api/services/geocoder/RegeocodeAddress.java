package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap reverse-geocoded address.
 */
public class RegeocodeAddress {
    /**
     * These codes and lists stay empty unless set here; AMap's are filled from its servers.
     */
    String cityCode = "";
    String adCode = "";
    StreetNumber streetNumber = new StreetNumber(null, null);
    final List<PoiItem> pois = new ArrayList<PoiItem>();
    final List<AoiItem> aois = new ArrayList<AoiItem>();

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<AoiItem> getAois() {
        return aois;
    }
}
