/*
 * Groups items into clusters by their pixel distance at the current zoom and draws one AMap marker
 * for each cluster. addItem schedules one regrouping on the main looper, and onCameraChangeFinish
 * regroups at once. Each regrouping removes every old marker and rebuilds the clusters from
 * scratch, so a cluster and its marker only last until the next regrouping. The caller must
 * forward camera-finish and marker-click events here and call destroy when done.
 */
package com.talvirio.kaikaitravel.map.cluster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 地图点聚合：屏幕上相距不到 radius 像素的点合成一个聚合点，每个聚合点一个 marker，
 * 图标和数字颜色由 ClusterStyleListener 决定，点击时把聚合点内的数据交给 ClusterClickListener。
 */
public class ClusterManager {
    private AMap map;
    private Context context;
    /**
     * Merge distance in screen pixels, compared with a strict less-than.
     */
    private int radius;
    private List<ClusterItem> items = new ArrayList<>();
    private List<Cluster> clusters = new ArrayList<>();
    private ClusterStyleListener styleListener;
    private ClusterClickListener clickListener;
    private boolean enabled = true;
    /**
     * Bound to the main looper, so the posted regrouping runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Many addItem calls in a row give one regrouping.
    private Runnable reclusterTask = new Runnable() {
        @Override
        public void run() {
            // Zoom is read when the task runs, not when it was posted, so camera moves in between
            // are taken into account.
            recluster(map.getCameraPosition().zoom);
        }
    };

    public ClusterManager(AMap map, List<ClusterItem> items, int radius, Context context) {
        this.map = map;
        this.radius = radius;
        this.context = context;
        // Items given here are only copied; no markers appear until addItem or
        // onCameraChangeFinish starts a regrouping.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setStyleListener(ClusterStyleListener styleListener) {
        this.styleListener = styleListener;
    }

    public void setClickListener(ClusterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clearItems() {
        // Markers and clusters go at once but nothing is regrouped, so handleMarkerClick returns
        // false until the next regrouping.
        items.clear();
        removeMarkers();
    }

    public void addItem(ClusterItem item) {
        items.add(item);
        if (enabled) {
            // Removing before posting keeps at most one task pending: ten addItem calls in one
            // main-thread pass give a single regrouping after them.
            handler.removeCallbacks(reclusterTask);
            handler.post(reclusterTask);
        }
    }

    /**
     * Disabled, the cluster markers are taken off the map and camera changes are ignored.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Enabling again draws nothing by itself; markers come back at the next addItem or camera
        // change.
        if (!enabled) {
            handler.removeCallbacks(reclusterTask);
            removeMarkers();
        }
    }

    public void onCameraChangeFinish(CameraPosition position) {
        if (enabled) {
            // Drops a posted regrouping, since this one already covers the same items.
            handler.removeCallbacks(reclusterTask);
            recluster(position.zoom);
        }
    }

    /**
     * @return true if the marker is one of the cluster markers; the click listener then gets it
     */
    public boolean handleMarkerClick(Marker marker) {
        for (Cluster cluster : clusters) {
            // Matches by reference against the markers returned from map.addMarker.
            if (cluster.getMarker() == marker) {
                if (clickListener != null) {
                    clickListener.onClusterClick(marker, cluster.getItems());
                }
                // Still true with no click listener, so the tap counts as handled either way.
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        handler.removeCallbacks(reclusterTask);
        removeMarkers();
        items.clear();
    }

    private void removeMarkers() {
        for (Cluster cluster : clusters) {
            if (cluster.getMarker() != null) {
                cluster.getMarker().remove();
            }
        }
        clusters.clear();
    }

    /**
     * Groups the items at the given zoom: an item joins the first cluster whose centre is within
     * radius pixels (Web Mercator, 256 px tiles), else it starts a new one.
     */
    private void recluster(float zoom) {
        // Emptying the clusters first keeps the centers list index-aligned with clusters as both
        // grow below.
        removeMarkers();
        // World width in pixels at this zoom: at zoom 10 it is 256 × 1024 = 262144.
        double scale = 256 * Math.pow(2, zoom);
        List<double[]> centers = new ArrayList<>();
        for (ClusterItem item : items) {
            double[] p = toPixels(item.getPosition(), scale);
            Cluster target = null;
            // First match wins, not the nearest. Centres never move, so the order of items decides
            // the grouping and two items in one cluster can be up to 2 × radius apart.
            for (int i = 0; i < clusters.size(); i++) {
                double[] c = centers.get(i);
                // With radius 60 and a centre at (100,100), an item at (130,140) is hypot(30,40) =
                // 50 away and joins; one at (100,160) is exactly 60 away and starts a new cluster.
                if (Math.hypot(p[0] - c[0], p[1] - c[1]) < radius) {
                    target = clusters.get(i);
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(item.getPosition());
                clusters.add(target);
                centers.add(p);
            }
            target.add(item);
        }
        for (Cluster cluster : clusters) {
            MarkerOptions options = new MarkerOptions();
            options.position(cluster.getCenter());
            options.anchor(0.5f, 0.5f);
            options.icon(createIcon(cluster));
            // Every cluster gets a marker, including one with a single item, placed at its first
            // item's position with the icon centred on that point.
            cluster.setMarker(map.addMarker(options));
            // The marker carries the items it stands for.
            cluster.getMarker().setObject(cluster.getItems());
        }
    }

    private BitmapDescriptor createIcon(Cluster cluster) {
        EnumSet<Cluster.ClusterType> types = cluster.getTypes();
        int count = cluster.getItems().size();
        // A lone item gives count 1 and plus false; two or more give plus true.
        boolean plus = count > 1;
        TextView textView = new TextView(context);
        textView.setText(String.valueOf(count));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Without a style listener the count is drawn with no background and the default text
        // colour.
        if (styleListener != null) {
            textView.setBackgroundResource(styleListener.getClusterIcon(types, plus, count));
            // getClusterColor must return a colour resource id, since it is resolved through
            // getResources here.
            textView.setTextColor(context.getResources().getColor(styleListener.getClusterColor(types, plus, count)));
        }
        return BitmapDescriptorFactory.fromView(textView);
    }

    /**
     * Web Mercator: x grows east from −180°, y grows south from the top edge. At latitude 0,
     * longitude 0, sin is 0 and the log is 0, so x = y = scale / 2, the centre of the world.
     */
    private static double[] toPixels(LatLng point, double scale) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180) / 360 * scale;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        return new double[]{x, y};
    }
}
