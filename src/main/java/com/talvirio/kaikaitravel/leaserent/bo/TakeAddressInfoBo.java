package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取车网点：{"title","siteId"}. A missing key leaves its field null.
 */
public class TakeAddressInfoBo extends Entity {
    private String title;
    private String siteId;

    // The order bos hand over optJSONObject, which is null for a non-object value; no bo then.
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return obj == null ? null : new TakeAddressInfoBo(obj);
        }
    };

    public TakeAddressInfoBo(JSONObject obj) throws JSONException {
        // Unlike optString, this guard keeps an explicit JSON null as null rather than the text
        // "null".
        if (obj.has("title") && !obj.isNull("title")) {
            title = obj.getString("title");
        }
        // A numeric siteId is turned into text by getString, so 123 becomes "123".
        if (obj.has("siteId") && !obj.isNull("siteId")) {
            siteId = obj.getString("siteId");
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSiteId() {
        return siteId;
    }
}
