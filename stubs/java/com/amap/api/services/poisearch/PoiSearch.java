package com.amap.api.services.poisearch;

import android.content.Context;

/**
 * Stand-in for the AMap POI search; the app only creates one, with no query, and never searches.
 */
public class PoiSearch {

    public PoiSearch(Context context, Query query) {
    }

    public static class Query {
    }
}
