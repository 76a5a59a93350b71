package com.talvirio.kaikaitravel.map.cluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Items close together on screen, drawn as one marker at the position of the first of them.
 */
public class Cluster {
    /** 聚合点内的数据类型：车辆或无车网点 */
    public enum ClusterType {
        CAR, SITE
    }

    private LatLng center;
    private List<ClusterItem> items = new ArrayList<>();
    private Marker marker;

    /**
     * The centre is the first item's position; items added later never move it.
     */
    Cluster(LatLng center) {
        this.center = center;
    }

    void add(ClusterItem item) {
        items.add(item);
    }

    LatLng getCenter() {
        return center;
    }

    /**
     * Returns the live list; the marker object and the click listener get this same list.
     */
    List<ClusterItem> getItems() {
        return items;
    }

    Marker getMarker() {
        return marker;
    }

    void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * The kinds of items held: a car item counts as CAR, anything else as SITE.
     */
    EnumSet<ClusterType> getTypes() {
        // An empty cluster gives an empty set.
        EnumSet<ClusterType> types = EnumSet.noneOf(ClusterType.class);
        for (ClusterItem item : items) {
            // Only a MapClusterItem whose type equals "TYPE_CAR" exactly counts as a car.
            boolean car = item instanceof MapClusterItem && "TYPE_CAR".equals(((MapClusterItem) item).getType());
            types.add(car ? ClusterType.CAR : ClusterType.SITE);
        }
        return types;
    }
}
