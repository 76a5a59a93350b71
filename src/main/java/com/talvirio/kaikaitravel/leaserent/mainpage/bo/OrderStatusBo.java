/*
 * Reads an order status as a numeric code and a description from JSON; CurrentOrderBo builds it
 * from its nested orderStatus object.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusBo extends Entity {
    /**
     * Stays 0 when the code key is absent, so a real status of 0 cannot be told apart from a
     * missing one.
     */
    public int code;
    public String descr;


    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new OrderStatusBo(obj);
        }
    };

    public OrderStatusBo(JSONObject obj) throws JSONException {
        parse(obj);
    }

    private void parse(JSONObject obj) throws JSONException {
        if (obj.has("code")) {
            code = obj.getInt("code");
        }
        if (obj.has("descr")) {
            descr = obj.getString("descr");
        }
    }
}
