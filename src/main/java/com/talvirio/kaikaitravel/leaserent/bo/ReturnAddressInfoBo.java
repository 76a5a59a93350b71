/*
 * Parses a return-site object and keeps only its title. The creator returns null for null input
 * instead of building an empty object.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还车网点：{"title","siteId"}; only the title is shown. A missing title stays null.
 */
public class ReturnAddressInfoBo extends Entity {
    private String title;

    // Null in, null out, like TakeAddressInfoBo.
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return obj == null ? null : new ReturnAddressInfoBo(obj);
        }
    };

    public ReturnAddressInfoBo(JSONObject obj) throws JSONException {
        // The has and isNull checks skip both a missing key and an explicit JSON null, so in those
        // cases title stays null.
        if (obj.has("title") && !obj.isNull("title")) {
            title = obj.getString("title");
        }
    }

    public String getTitle() {
        return title;
    }
}
