/*
 * Maps one vehicle entry from JSON onto flat fields: identity and display strings, prices kept as
 * strings, a usable range, a restriction status, a location held both as strings and as numbers,
 * and site details. Each key is read only when present; absent keys leave strings null, ints 0 and
 * the boxed coordinates null. Some fields are public and also have accessors, while others are
 * reached only through getters and setters.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OPointItemBo extends Entity {

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new OPointItemBo(obj);
        }
    };

    /**
     * Car position is kept as the strings received, with no numeric conversion or scaling here,
     * unlike GeoBo.
     */
    public String carLat;
    public String carLongitude;
    public String carSerialName;
    public String brandName;
    public String carCard;
    public String imgUrl;
    public String mileagePrice;
    /**
     * Prices are kept as the strings received, so any arithmetic on them needs parsing by the
     * caller.
     */
    public String price;
    public String seat;
    public String bodyName;
    /**
     * Read only when present and not JSON null, so it falls back to 0 in both of those cases.
     */
    public int enableKm;
    private String siteName;
    /**
     * No JSON key fills this field; it stays null unless setSiteId is called.
     */
    private String siteId;
    private String powerSupply;

    /**
     * Read with a has check but no isNull check, so an explicit JSON null here makes getInt throw
     * and aborts the whole entry.
     */
    private int restrictionStatus;
    /**
     * Boxed Doubles filled from the keys x and y; they stay null when the key is missing or JSON
     * null, so check for null before unboxing them.
     */
    public Double gaodeX;
    public Double gaodeY;
    private String hourToDayTimeLength;
    private String dayPrice;
    private String dayMileagePrice;
    /**
     * Stored as the string from the soc key, with no range check.
     */
    private String soc;

    public OPointItemBo(JSONObject obj) throws JSONException {
        parse(obj);
    }

    /**
     * Key order does not matter, because each field has its own key and none depends on another. A
     * key whose value cannot be converted to the requested type throws JSONException, and the
     * constructor fails with it.
     */
    private void parse(JSONObject obj) throws JSONException {
        if (obj.has("carSerialName")) {
            carSerialName = obj.getString("carSerialName");
        }
        if (obj.has("carLat")) {
            carLat = obj.getString("carLat");
        }
        if (obj.has("carLongitude")) {
            carLongitude = obj.getString("carLongitude");
        }
        if (obj.has("bodyName")) {
            bodyName = obj.getString("bodyName");
        }
        if (obj.has("brandName")) {
            brandName = obj.getString("brandName");
        }
        if (obj.has("carCard")) {
            carCard = obj.getString("carCard");
        }
        if (obj.has("restrictionStatus")) {
            restrictionStatus = obj.getInt("restrictionStatus");
        }
        if (obj.has("enableKm") && !obj.isNull("enableKm")) {
            enableKm = obj.getInt("enableKm");
        }
        if (obj.has("x") && !obj.isNull("x")) {
            gaodeX = obj.getDouble("x");
        }
        if (obj.has("y") && !obj.isNull("y")) {
            gaodeY = obj.getDouble("y");
        }
        if (obj.has("imgUrl")) {
            imgUrl = obj.getString("imgUrl");
        }
        if (obj.has("mileagePrice")) {
            mileagePrice = obj.getString("mileagePrice");
        }
        if (obj.has("price")) {
            price = obj.getString("price");
        }
        if (obj.has("seat")) {
            seat = obj.getString("seat");
        }
        if (obj.has("powerSupply")) {
            powerSupply = obj.getString("powerSupply");
        }
        if (obj.has("dayPrice")) {
            dayPrice = obj.getString("dayPrice");
        }
        if (obj.has("dayMileagePrice")) {
            dayMileagePrice = obj.getString("dayMileagePrice");
        }
        if (obj.has("hourToDayTimeLength")) {
            hourToDayTimeLength = obj.getString("hourToDayTimeLength");
        }
        if (obj.has("soc")) {
            soc = obj.getString("soc");
        }
        if (obj.has("siteName")) {
            siteName = obj.getString("siteName");
        }
    }

    public String getPowerSupply() {
        return powerSupply;
    }

    public void setPowerSupply(String powerSupply) {
        this.powerSupply = powerSupply;
    }

    public String getDayPrice() {
        return dayPrice;
    }

    public void setDayPrice(String dayPrice) {
        this.dayPrice = dayPrice;
    }

    public String getDayMileagePrice() {
        return dayMileagePrice;
    }

    public void setDayMileagePrice(String dayMileagePrice) {
        this.dayMileagePrice = dayMileagePrice;
    }

    public String getHourToDayTimeLength() {
        return hourToDayTimeLength;
    }

    public void setHourToDayTimeLength(String hourToDayTimeLength) {
        this.hourToDayTimeLength = hourToDayTimeLength;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public int getRestrictionStatus() {
        return restrictionStatus;
    }

    public Double getGaodeX() {
        return gaodeX;
    }

    public void setGaodeX(Double gaodeX) {
        this.gaodeX = gaodeX;
    }

    public Double getGaodeY() {
        return gaodeY;
    }

    public void setGaodeY(Double gaodeY) {
        this.gaodeY = gaodeY;
    }

    public String getCarLat() {
        return carLat;
    }

    public void setCarLat(String carLat) {
        this.carLat = carLat;
    }

    public String getCarLongitude() {
        return carLongitude;
    }

    public void setCarLongitude(String carLongitude) {
        this.carLongitude = carLongitude;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
