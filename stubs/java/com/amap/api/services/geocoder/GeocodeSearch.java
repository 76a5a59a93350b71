package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

/**
 * Stand-in for the AMap geocoder (its answers come from AMap's servers). Reverse geocoding
 * answers from the places file: city and district of the nearest place (within 50 km), its
 * street number (within 1 km), the places within the query radius as POIs, and the nearest one
 * as the AOI the point lies in when it is within 100 m. It runs on a worker thread and answers
 * on the main looper with code 1000.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = new RegeocodeResult(query, regeocode(query));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, 1000);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The query's coordinate type is never read: the point is used as given, whereas AMap converts
     * GPS coordinates to its own.
     */
    private static RegeocodeAddress regeocode(RegeocodeQuery query) {
        double lat = query.point.getLatitude();
        double lng = query.point.getLongitude();
        RegeocodeAddress address = new RegeocodeAddress();
        Places.Place nearest = Places.nearest(lat, lng, 50000);
        if (nearest == null) {
            return address;
        }
        address.cityCode = nearest.cityCode;
        address.adCode = nearest.adCode;
        float distance = nearest.distanceTo(lat, lng);
        if (distance <= 1000) {
            address.streetNumber = new StreetNumber(nearest.street, nearest.number);
        }
        if (distance <= 100) {
            address.aois.add(new AoiItem(nearest.name));
        }
        for (Places.Place place : Places.around(lat, lng, query.radius)) {
            PoiItem poi = new PoiItem(place.name, new LatLonPoint(place.latitude, place.longitude),
                    place.name, place.street + place.number);
            poi.setAdName(place.district);
            poi.setDistance(Math.round(place.distanceTo(lat, lng)));
            address.pois.add(poi);
        }
        return address;
    }
}
