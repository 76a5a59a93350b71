package com.talvirio.kaikaitravel.map.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * A point the ClusterManager can group with its neighbours.
 */
public interface ClusterItem {
    /**
     * Read again at every regrouping.
     */
    LatLng getPosition();
}
