/*
 * Holds one order returned by the order-submit call: a transaction id, a numeric price and a price
 * string, each read from the JSON object given to the constructor. FACTORY lets the JSON parser
 * build instances, as RechargePayment does when it handles the submit response.
 */
package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder extends Entity {

    private String tranId;
    private double price;
    private String realPrice;

    public static final String SUBMIT_ORDER_PATH = "front/wallet/submitOrder.do?";

    public PayOrder(JSONObject jsonObject) throws JSONException {
        super();
        load(jsonObject);
    }

    /**
     * Each key is optional: a missing key leaves tranId and realPrice null and price 0.0, while a
     * value of the wrong type throws JSONException out of the constructor.
     */
    private void load(JSONObject json) throws JSONException {
        if (json.has("tranId")) {
            tranId = json.getString("tranId");
        }
        if (json.has("price")) {
            price = json.getDouble("price");
        }
        if (json.has("realPrice")) {
            realPrice = json.getString("realPrice");
        }
    }

    public String getTranId() {
        return tranId;
    }

    public double getPrice() {
        return price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public static final JsonParser.EntityParser FACTORY = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject json) throws JSONException {
            return new PayOrder(json);
        }
    };
}
