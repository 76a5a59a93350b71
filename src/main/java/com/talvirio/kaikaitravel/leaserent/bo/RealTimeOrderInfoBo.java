/*
 * Parses an in-use order object into a nested car object, a nested pickup-site object and string
 * fields. ENTITY_CREATOR lets generic JSON parsing build it without naming the class.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用车中订单信息：{"carInfo":{RealTimeCarInfoBo},"takeaddress":{"siteId","title"},"takeTime",
 * "returnAddress","status","warnKm"}. Scalars are kept as strings; missing keys stay null.
 */
public class RealTimeOrderInfoBo extends Entity {
    private RealTimeCarInfoBo carInfo;
    private TakeAddressInfoBo takeaddress;
    private String takeTime;
    private String returnAddress;
    private String status;
    private String warnKm;

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new RealTimeOrderInfoBo(obj);
        }
    };

    public RealTimeOrderInfoBo(JSONObject obj) throws JSONException {
        // optJSONObject returns null for a missing key or a non-object value, so in that case
        // carInfo stays null.
        JSONObject carObj = obj.optJSONObject("carInfo");
        if (carObj != null) {
            carInfo = (RealTimeCarInfoBo) RealTimeCarInfoBo.ENTITY_CREATOR.createFromJSONObject(carObj);
        }
        // Not checked here, because TakeAddressInfoBo's creator returns null for null input. A
        // missing or non-object takeaddress therefore leaves this field null.
        takeaddress = (TakeAddressInfoBo) TakeAddressInfoBo.ENTITY_CREATOR.createFromJSONObject(obj.optJSONObject("takeaddress"));
        // The null fallback keeps an absent key as null instead of an empty string; numbers arrive
        // as their text form.
        takeTime = obj.optString("takeTime", null);
        // The return site comes as its name and is shown as text.
        returnAddress = obj.optString("returnAddress", null);
        status = obj.optString("status", null);
        // Kept as text, so any numeric use must parse it first.
        warnKm = obj.optString("warnKm", null);
    }

    public RealTimeCarInfoBo getCarInfo() {
        return carInfo;
    }

    public TakeAddressInfoBo getTakeaddress() {
        return takeaddress;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public String getStatus() {
        return status;
    }

    public String getWarnKm() {
        return warnKm;
    }
}
