package com.talvirio.kaikaitravel;

/**
 * Web service URLs not kept in ApiEndpoints. "?" marks a path segment filled by
 * PlaceholderUtils.
 */
public class WebUrls {
    /** Changes the return site of an order; "?" is the order number. */
    public static String cardReturn = "https://api.carrental.example/hourlyRate/api/v1.0/cars/car/return/?";
}
