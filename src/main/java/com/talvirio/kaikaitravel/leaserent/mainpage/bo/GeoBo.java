/*
 * Holds a longitude/latitude pair, either given directly in degrees or read from JSON and divided
 * down before it is stored; a coordinate missing from the JSON stays 0.0.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoBo extends Entity {
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new GeoBo(obj);
        }
    };
    private double longitude;
    private double lat;

    /**
     * Takes values already in degrees; no scaling is applied here, unlike the JSON path.
     */
    public GeoBo(double longitude, double lat) {
        this.longitude = longitude;
        this.lat = lat;
    }

    public GeoBo(JSONObject obj) throws JSONException {
        parse(obj);
    }

    // Coordinates arrive scaled by one million
    private void parse(JSONObject obj) throws JSONException {
        if (obj.has("gdLongitude") && !obj.isNull("gdLongitude")) {
            longitude = obj.getDouble("gdLongitude") / 1E06;
        }
        // Two keys can carry longitude, and gdLng is read second, so when both are present it
        // overwrites gdLongitude; for example, gdLng 116397000 gives 116.397.
        if (obj.has("gdLng") && !obj.isNull("gdLng")) {
            longitude = obj.getDouble("gdLng") / 1E06;
        }
        if (obj.has("gdLat") && !obj.isNull("gdLat")) {
            // Latitude has only one key; for example, 39908000 becomes 39.908.
            lat = obj.getDouble("gdLat") / 1E06;
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    @Override
    public String toString() {
        return "GeoBo{" +
                "longitude=" + longitude +
                ", lat=" + lat +
                '}';
    }
}
