/*
 * Builds a read-only car record from one JSON object. ENTITY_CREATOR lets a JsonParser build it
 * without naming the constructor, the constructor copies seven string keys, and the getters return
 * them unchanged.
 */
package com.talvirio.kaikaitravel.bo;

import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The car of an order, parsed from its "carInfo" object. Absent keys leave fields null.
 */
public class CarInfoBo extends Entity {
    private String carName;
    private String carNumber;
    private String carCard;
    private String enableKm;
    private String powerSupply;
    private String soc;
    private String carURL;

    /**
     * This factory only calls the constructor. Any parser that takes a JsonParser.EntityParser can
     * build this type through it.
     */
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject json) throws JSONException {
            return new CarInfoBo(json);
        }
    };

    public CarInfoBo(JSONObject json) {
        // A null fallback keeps an absent key null instead of empty text, so callers can tell
        // "missing" from "blank". Non-string values come back as text; for example soc sent as 80
        // becomes "80".
        carName = json.optString("carName", null);
        carNumber = json.optString("carNumber", null);
        carCard = json.optString("carCard", null);
        enableKm = json.optString("enableKm", null);
        powerSupply = json.optString("powerSupply", null);
        soc = json.optString("soc", null);
        carURL = json.optString("carURL", null);
    }

    public String getCarName() {
        return carName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarCard() {
        return carCard;
    }

    public String getEnableKm() {
        return enableKm;
    }

    public String getPowerSupply() {
        return powerSupply;
    }

    public String getSoc() {
        return soc;
    }

    public String getCarURL() {
        return carURL;
    }
}
