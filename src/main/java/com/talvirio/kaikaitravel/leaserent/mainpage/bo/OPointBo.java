/*
 * Parses a list of vehicle entries from the list key of a JSON object, building each one with
 * OPointItemBo's ENTITY_CREATOR into a list that exists from construction. A missing, null or
 * empty list leaves that list empty, never null.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OPointBo extends Entity {
    public static final String URL = "api/v1.0/cars/?/?";
    private ArrayList<OPointItemBo> oPointItemBos = new ArrayList<>();

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new OPointBo(obj);
        }
    };

    public OPointBo(JSONObject obj) throws JSONException {
        parse(obj);
    }

    private void parse(JSONObject obj) throws JSONException {
        JSONArray arr = obj.optJSONArray("list");
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                // A non-object element makes getJSONObject throw, so one bad entry discards the
                // whole result.
                JSONObject jsonObject = arr.getJSONObject(i);
                OPointItemBo oPointItemBo = (OPointItemBo) OPointItemBo.ENTITY_CREATOR.createFromJSONObject(jsonObject);
                oPointItemBos.add(oPointItemBo);
            }
        } else {
            oPointItemBos.clear();
        }
    }

    /**
     * Hands out the live internal list rather than a copy.
     */
    public ArrayList<OPointItemBo> getoPointItemBos() {
        return oPointItemBos;
    }
}
