package com.talvirio.kaikaitravel.event;

/**
 * A place picked in the address search, for the map to move to.
 */
public class PointEvent {
    /**
     * Fixed at construction with no setters, so every subscriber sees the same point.
     */
    private double latitude;
    private double longitude;

    public PointEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
