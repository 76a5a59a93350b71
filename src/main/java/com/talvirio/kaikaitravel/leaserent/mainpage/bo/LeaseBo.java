/*
 * Parses a response envelope holding a numeric code, a version string and a list of items,
 * building each list element with WangdianBo's ENTITY_CREATOR. The list field is created at
 * construction and never replaced, so getWangdianBos returns an empty list rather than null when
 * the list key is missing, null or empty.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.bo.WangdianBo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaseBo extends Entity {
    private ArrayList<WangdianBo> wangdianBos = new ArrayList<WangdianBo>();
    private String version;
    private int code;

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new LeaseBo(obj);
        }
    };

    public LeaseBo(JSONObject obj) throws JSONException {
        parse(obj);
    }

    private void parse(JSONObject obj) throws JSONException {
        if (obj.has("code")) {
            code = obj.getInt("code");
        }
        if (obj.has("version")) {
            version = obj.getString("version");
        }
        JSONArray arr = obj.optJSONArray("list");
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                // Every element must be a JSON object; a single non-object element throws, and no
                // LeaseBo is produced.
                JSONObject jsonObject = arr.getJSONObject(i);
                WangdianBo wangdianBo = (WangdianBo) WangdianBo.ENTITY_CREATOR.createFromJSONObject(jsonObject);
                wangdianBos.add(wangdianBo);
            }
        } else {
            wangdianBos.clear();
        }
    }

    /**
     * Returns the internal list itself, so changes made by callers are seen by this object.
     */
    public ArrayList<WangdianBo> getWangdianBos() {
        return wangdianBos;
    }

    public String getVersion() {
        return version;
    }

    public int getCode() {
        return code;
    }
}
