package com.amap.api.services.route;

/**
 * Stand-in for the AMap route result type; the app only receives it in a callback it leaves empty.
 */
public class DriveRouteResult {
}
