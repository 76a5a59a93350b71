package com.talvirio.kaikaitravel.map.cluster;

import java.util.EnumSet;

/**
 * Picks the look of a cluster marker from the kinds of items in it and whether it holds more
 * than one item.
 */
public interface ClusterStyleListener {
    /**
     * @return the image resource drawn behind the count
     */
    int getClusterIcon(EnumSet<Cluster.ClusterType> clusterType, boolean iplusCluster, int clusterCount);

    /**
     * @return the colour resource of the count text
     */
    int getClusterColor(EnumSet<Cluster.ClusterType> clusterType, boolean iplusCluster, int clusterCount);
}
