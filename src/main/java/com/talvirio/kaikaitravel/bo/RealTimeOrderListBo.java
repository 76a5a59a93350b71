/*
 * Turns one page of the hourly-order answer into a list of entities, choosing one of two item
 * parsers per item. The list can mix both kinds, so readers must check each element's type.
 */
package com.talvirio.kaikaitravel.bo;

import com.talvirio.kaikaitravel.common.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of hourly orders from "list". An item with an "order" object is the newer form
 * (RealTimeOrderNewitemBo), any other item the older flat form (RealTimeOrderitemBo).
 */
public class RealTimeOrderListBo extends Entity {
    private List<Entity> realTimeOrderitemBos = new ArrayList<Entity>();

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject json) throws JSONException {
            return new RealTimeOrderListBo(json);
        }
    };

    public RealTimeOrderListBo(JSONObject json) throws JSONException {
        // A missing "list" key leaves the list empty. An item that is not an object makes
        // getJSONObject throw, which aborts the whole page.
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The choice rests only on whether "order" is an object. Even an empty one selects
                // the new form.
                realTimeOrderitemBos.add(item.optJSONObject("order") != null
                        ? RealTimeOrderNewitemBo.ENTITY_CREATOR.createFromJSONObject(item)
                        : RealTimeOrderitemBo.ENTITY_CREATOR.createFromJSONObject(item));
            }
        }
    }

    public List<Entity> getRealTimeOrderitemBos() {
        return realTimeOrderitemBos;
    }
}
