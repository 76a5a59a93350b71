package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Stand-in for one AMap walking step.
 */
public class WalkStep {
    private final List<LatLonPoint> polyline;
    /**
     * Unlike AMap's step, there is no getDistance, getDuration or getOrientation here.
     */
    private final float distance;
    private final String action;
    private final String road;
    private final String instruction;

    WalkStep(List<LatLonPoint> polyline, float distance, String action, String road, String instruction) {
        this.polyline = polyline;
        this.distance = distance;
        this.action = action;
        this.road = road;
        this.instruction = instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public String getAction() {
        return action;
    }

    public String getRoad() {
        return road;
    }

    public String getInstruction() {
        return instruction;
    }
}
