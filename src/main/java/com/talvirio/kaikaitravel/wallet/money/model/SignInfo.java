/*
 * Holds a timestamp and a signature read from a JSON object; only the keys "sign" and "timeStamp"
 * are read, and a missing key leaves its field null. CREATOR lets generic parsing code build a
 * SignInfo through the JsonParser.EntityParser interface.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInfo extends Entity {
    private String timeStamp;
    private String sign;

    public SignInfo(JSONObject jsonObj) throws JSONException {
        super();
        parseJson(jsonObj);
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public static final JsonParser.EntityParser CREATOR = new JsonParser.EntityParser() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObj) throws JSONException {
            // Delegates to createEntity, which only calls the constructor, so any JSONException
            // from parsing reaches the caller.
            return createEntity(jsonObj);
        }

        public Entity createEntity(JSONObject jsonObj) throws JSONException {
            return new SignInfo(jsonObj);
        }

    };

    private void parseJson(JSONObject json) throws JSONException {
        if (json.has("sign")) {
            sign = json.getString("sign");
        }
        if (json.has("timeStamp")) {
            timeStamp = json.getString("timeStamp");
        }

    }

}
