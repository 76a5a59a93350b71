/*
 * Holds a map position, a type string and an untyped payload set after construction.
 * Cluster.getTypes counts an item as a car only when its type is "TYPE_CAR". The payload comes
 * back through a cast, so the getter called must match the object given to setData, or a
 * ClassCastException is thrown.
 */
package com.talvirio.kaikaitravel.map.cluster;

import com.amap.api.maps.model.LatLng;
import com.talvirio.kaikaitravel.bo.EmptySiteBO;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.OPointItemBo;

/**
 * A car ("TYPE_CAR", data OPointItemBo) or an empty site ("TYPE_SITE", data EmptySiteBO) on the
 * home map.
 */
public class MapClusterItem implements ClusterItem {
    private LatLng position;
    private String type;
    /**
     * Null until setData runs, so both getters return null before that.
     */
    private Object data;

    public MapClusterItem(LatLng position, String type) {
        this.position = position;
        this.type = type;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public OPointItemBo getCarBo() {
        return (OPointItemBo) data;
    }

    public EmptySiteBO getSiteBo() {
        return (EmptySiteBO) data;
    }
}
