package com.talvirio.kaikaitravel.leaserent.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the route drawers: keeps the markers and lines a route adds to the map, so the route
 * can be shown, hidden or cleared as a whole. The start and end markers belong to the map screen
 * (a site or car marker), so they are only raised above the route, never removed.
 */
public class RouteOverlay {
    protected AMap map;
    protected LatLng startPoint;
    protected LatLng endPoint;
    /**
     * This is off by default, so route markers stay hidden even while the route is shown. Lines
     * follow setVisible alone.
     */
    protected boolean nodeVisible = false;
    protected Context context;
    private List<Marker> markers = new ArrayList<Marker>();
    private List<Polyline> polylines = new ArrayList<Polyline>();

    public RouteOverlay(Context context) {
        this.context = context;
    }

    protected void addMarker(MarkerOptions options) {
        if (options != null) {
            // The constructor does not set map, so a subclass has to assign it before adding
            // anything. Null options are skipped.
            markers.add(map.addMarker(options));
        }
    }

    protected void addPolyline(PolylineOptions options) {
        if (options != null) {
            polylines.add(map.addPolyline(options));
        }
    }

    protected void addStartAndEndMarkers(Marker start, Marker end) {
        if (start != null) {
            start.setToTop();
        }
        if (end != null) {
            end.setToTop();
        }
    }

    protected int getLineColor() {
        return Color.parseColor("#537EDC");
    }

    protected float getLineWidth() {
        return 18f;
    }

    public void show() {
        setVisible(true);
    }

    public void setVisible(boolean visible) {
        for (Marker marker : markers) {
            // A marker shows only when both the route and nodeVisible are on.
            marker.setVisible(visible && nodeVisible);
        }
        for (Polyline line : polylines) {
            line.setVisible(visible);
        }
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        // The lists are emptied after removal, so a later clear or setVisible never touches
        // removed objects.
        markers.clear();
        polylines.clear();
    }
}
