/*
 * Contract for turning a JSONObject into a typed value; the nested interfaces fix that type to one
 * Entity or a list of them.
 */
package com.talvirio.kaikaitravel.common;

import com.talvirio.kaikaitravel.bo.Entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    /**单个实体解析器*/
    interface EntityParser extends JsonParser<Entity> {}

    /**实体列表解析器*/
    interface ListParser extends JsonParser<List<Entity>> {}

    T createFromJSONObject(JSONObject json) throws JSONException;
}
