package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap geocode result; the app only receives its type in a callback.
 */
public class GeocodeResult {
}
