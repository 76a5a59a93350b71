/*
 * Builds a list of site items for one city from a JSON object holding "cityCode", "layerMask" and
 * a "list" array. Each array element is turned into a LeaseNewItemBo by that class's own creator
 * and appended in array order. The list is created when the object is, so getLeaseItemBos returns
 * an empty list, never null, when nothing was parsed. count is not read from the JSON and changes
 * only through setCount.
 */
package com.talvirio.kaikaitravel.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseNewItemBo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WangdianBo extends Entity {
    /**
     * Not filled by parse; it stays 0 unless setCount is called.
     */
    private int count; // 网点总数量
    private String cityCode;
    private String layerMask;
    /**
     * Created eagerly, so parse can add to it and getters can return it without null checks.
     */
    private ArrayList<LeaseNewItemBo> leaseItemBos = new ArrayList<>();

    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject json) throws JSONException {
            return new WangdianBo(json);
        }
    };

    public WangdianBo(JSONObject json) throws JSONException {
        parse(json);
    }

    /**
     * An absent "cityCode" or "layerMask" leaves that field null. A present value is read with
     * getString, whose JSONException would abort construction.
     */
    private void parse(JSONObject json) throws JSONException {
        if (json.has("cityCode")) {
            cityCode = json.getString("cityCode");
        }
        if (json.has("layerMask")) {
            layerMask = json.getString("layerMask");
        }

        // optJSONArray returns null both when "list" is missing and when its value is not an
        // array, so both cases go to the else branch.
        JSONArray jsonArray = json.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int index = 0; index < jsonArray.length(); index++) {
                // getJSONObject throws if an element is not an object, which stops parsing
                // partway.
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                // The cast relies on LeaseNewItemBo's creator returning that type. Each item is
                // appended in array order, so index 0 of the JSON is index 0 of the list.
                LeaseNewItemBo leaseItemBo = (LeaseNewItemBo) LeaseNewItemBo.ENTITY_CREATOR.createFromJSONObject(jsonObject);
                leaseItemBos.add(leaseItemBo);
            }
        } else {
            // Leaves the list empty when "list" is missing, not an array, or has length 0.
            leaseItemBos.clear();
        }


    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * Returns the live list, not a copy, so caller edits change this object's contents.
     */
    public ArrayList<LeaseNewItemBo> getLeaseItemBos() {
        return leaseItemBos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLayerMask() {
        return layerMask;
    }
}
