/*
 * Describes one site item on the lease map, built either from JSON or directly from an id, a
 * location and a count. JSON parsing fills the text and count fields when their keys exist and
 * always reads a nested geo object. The id, best and distance values are not read from JSON and
 * are set only through the constructor or setters.
 */
package com.talvirio.kaikaitravel.leaserent.mainpage.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaseNewItemBo extends Entity {
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject obj) throws JSONException {
            return new LeaseNewItemBo(obj);
        }
    };
    private int id;
    private String siteId;
    private int count;
    private GeoBo geoBo;
    /**
     * Starts at 0 and changes only through setBest.
     */
    private int best = 0;
    private String garageType;
    private String detail;
    private String title;
    private int type;
    /**
     * Boxed, so it stays null until setDistance is called; unboxing it before then throws a
     * NullPointerException.
     */
    private Double distance;

    /**
     * Skips JSON entirely, so title, detail, siteId, garageType and type keep their defaults of
     * null or 0.
     */
    public LeaseNewItemBo(int id, GeoBo geoBo, int count) {
        this.id = id;
        this.geoBo = geoBo;
        this.count = count;
    }

    public LeaseNewItemBo(JSONObject obj) throws JSONException {
        parse(obj);
    }

    private void parse(JSONObject obj) throws JSONException {
        // A key that is present with a value that cannot be read as a number makes getInt throw
        // and aborts the parse.
        if (obj.has("count")) {
            count = obj.getInt("count");
        }
        if (obj.has("detail")) {
            detail = obj.getString("detail");
        }
        if (obj.has("type")) {
            type = obj.getInt("type");
        }
        if (obj.has("title")) {
            title = obj.getString("title");
        }
        if (obj.has("siteId")) {
            siteId = obj.getString("siteId");
        }
        if (obj.has("garageType")) {
            garageType = obj.getString("garageType");
        }

        // The geo key is required: getJSONObject throws JSONException when it is absent or not an
        // object, so the constructor fails instead of leaving geoBo null. Its coordinates go
        // through GeoBo's scaling.
        JSONObject jsonObject = obj.getJSONObject("geo");
        if (jsonObject != null) {
            geoBo = (GeoBo) GeoBo.ENTITY_CREATOR.createFromJSONObject(jsonObject);
        }
    }

    public int getBest() {
        return best;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GeoBo getGeoBo() {
        return geoBo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setBest(int best) {
        this.best = best;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getGarageType() {
        return garageType;
    }

    @Override
    public String toString() {
        // The label reads LeaseItemBo, not the class name.
        return "LeaseItemBo{" +
                "id=" + id +
                ", count=" + count +
                ", geoBo=" + geoBo +
                ", best=" + best +
                ", siteId='" + siteId + '\'' +
                ", garageType='" + garageType + '\'' +
                ", detail='" + detail + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", distance=" + distance +
                '}';
    }
}
