/*
 * Holds three numbers, limit, rate and top limit, read from a JSON object, with FACTORY letting
 * the JSON parser create instances from server data.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLimit extends Entity {

    private double limit;
    private double rate;
    private double topLimit;

    public RechargeLimit(JSONObject jsonObject) throws JSONException {
        super();
        load(jsonObject);
    }

    /**
     * A missing key leaves its field at 0.0, and the top limit comes from the lowercase key
     * "toplimit"; a value that is not a number throws JSONException from the constructor.
     */
    private void load(JSONObject json) throws JSONException {
        if (json.has("limit")) {
            limit = json.getDouble("limit");
        }
        if (json.has("rate")) {
            rate = json.getDouble("rate");
        }
        if (json.has("toplimit")) {
            topLimit = json.getDouble("toplimit");
        }
    }

    public double getLimit() {
        return limit;
    }

    public double getRate() {
        return rate;
    }

    public double getTopLimit() {
        return topLimit;
    }

    public static final JsonParser.EntityParser FACTORY = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject json) throws JSONException {
            return new RechargeLimit(json);
        }
    };
}
