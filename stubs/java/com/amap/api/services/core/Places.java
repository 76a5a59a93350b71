package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The AMap search stand-ins' data (not an AMap class): the places in
 * com/amap/api/services/places.txt, read once from the classpath.
 */
public final class Places {

    public static final class Place {
        public final String name, street, number, district, adCode, city, cityCode;
        public final double latitude, longitude;

        Place(String[] f) {
            name = f[0];
            street = f[1];
            number = f[2];
            district = f[3];
            adCode = f[4];
            city = f[5];
            cityCode = f[6];
            latitude = Double.parseDouble(f[7]);
            longitude = Double.parseDouble(f[8]);
        }

        public float distanceTo(double lat, double lng) {
            return AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(latitude, longitude));
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.txt");
            if (in == null) {
                throw new IllegalStateException("com/amap/api/services/places.txt is not on the classpath");
            }
            List<Place> list = new ArrayList<Place>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        list.add(new Place(line.split("\t")));
                    }
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }

    /**
     * Places within the radius in metres, nearest first.
     */
    public static List<Place> around(final double lat, final double lng, double radius) {
        List<Place> list = new ArrayList<Place>();
        for (Place place : all()) {
            if (place.distanceTo(lat, lng) <= radius) {
                list.add(place);
            }
        }
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
            }
        });
        return list;
    }

    public static Place nearest(double lat, double lng, double radius) {
        List<Place> list = around(lat, lng, radius);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Places whose name, street or district holds the keyword; with a city, only that city's.
     */
    public static List<Place> match(String keyword, String city) {
        List<Place> list = new ArrayList<Place>();
        for (Place place : all()) {
            boolean inCity = city == null || city.equals(place.city) || city.equals(place.cityCode);
            if (inCity && (place.name.contains(keyword) || place.street.contains(keyword)
                    || place.district.contains(keyword))) {
                list.add(place);
            }
        }
        return list;
    }
}
