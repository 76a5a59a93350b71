package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap route search (its answers come from AMap's servers). A walking route is
 * the straight path from start to end with its great-circle length, named after the street of
 * the place nearest its middle (within 500 m). It runs on a worker thread and answers on the main
 * looper with code 1000.
 */
public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The mode in the query is never read, and the reply is always code 1000 with one path of one
     * step. AMap answers from its servers, with real turn-by-turn steps and error codes when it
     * fails.
     */
    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLonPoint from = query.fromAndTo.from;
                LatLonPoint to = query.fromAndTo.to;
                float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                        new LatLng(to.getLatitude(), to.getLongitude()));
                Places.Place near = Places.nearest((from.getLatitude() + to.getLatitude()) / 2,
                        (from.getLongitude() + to.getLongitude()) / 2, 500);
                List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
                polyline.add(from);
                polyline.add(to);
                List<WalkStep> steps = new ArrayList<WalkStep>();
                // The road is empty when no place lies within 500 m of the midpoint.
                steps.add(new WalkStep(polyline, distance, "直行", near == null ? "" : near.street,
                        "步行" + Math.round(distance) + "米到达终点"));
                List<WalkPath> paths = new ArrayList<WalkPath>();
                paths.add(new WalkPath(distance, steps));
                final WalkRouteResult result = new WalkRouteResult(from, to, paths);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onWalkRouteSearched(result, 1000);
                        }
                    }
                });
            }
        }).start();
    }
}
