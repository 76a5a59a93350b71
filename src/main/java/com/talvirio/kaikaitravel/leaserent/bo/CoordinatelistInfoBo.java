/*
 * Builds a site entry (best flag, detail, siteId, title and geo position) from a JSONObject, and
 * also carries a distance that only callers set. The constructor runs parse once. A missing key
 * leaves its field at 0 or null instead of throwing, and the geo sub-object is handed to GeoBo's
 * creator.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.GeoBo;

import org.json.JSONException;
import org.json.JSONObject;

public class CoordinatelistInfoBo extends Entity {

    /**
     * Lets code that holds only a JsonParser.EntityParser build a new instance for each
     * JSONObject; a JSONException from parsing passes through to that code.
     */
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObject)
                throws JSONException {
            return new CoordinatelistInfoBo(jsonObject);
        }
    };


    private int best;
    private String detail;
    private GeoBo geo;//坐标
    private String siteId;
    private String title;

    /**
     * Boxed, so it can be null, and it stays null until setDistance is called; parse never fills
     * it.
     */
    private Double distance;//距离




    public CoordinatelistInfoBo(JSONObject json) throws JSONException {
        this.parse(json);
    }

    private void parse(JSONObject json) throws JSONException {
        if(json.has("best")){
            // getInt throws JSONException if the value is present but not numeric, and that makes
            // the whole constructor fail.
            this.best = json.getInt("best");
        }
        if(json.has("detail")){
            this.detail = json.getString("detail");
        }
        if(json.has("siteId")){
            this.siteId = json.getString("siteId");
        }
        if(json.has("title")){
            this.title = json.getString("title");
        }
        // optJSONObject yields null when geo is absent or is not an object, which leaves geo null
        // instead of throwing; the cast relies on GeoBo's creator returning a GeoBo.
        JSONObject coorinateJson = json.optJSONObject("geo");
        if (coorinateJson!=null){
            this.geo = (GeoBo) GeoBo.ENTITY_CREATOR.createFromJSONObject(coorinateJson);
        }
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public int getBest() {
        return best;
    }

    public void setBest(int best) {
        this.best = best;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public GeoBo getGeo() {
        return geo;
    }

    public void setGeo(GeoBo geo) {
        this.geo = geo;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
