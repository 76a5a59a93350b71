/*
 * Turns one JSON object from the server into a flash-sale activity record with string fields only.
 * The static FACTORY is handed to JsonParser as the entity builder, and each call goes through the
 * JSONObject constructor into parseFields. LIST_URL is the relative request path for the
 * activity-name list, so callers join it to a base address themselves. Any key missing from the
 * JSON leaves its field null, and the no-argument constructor leaves every field null. Such a
 * record is filled through the setters or the public fields.
 */
package com.talvirio.kaikaitravel.main.fragment.seckill;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SeckillActivity extends Entity{

    public static final String LIST_URL = "web/seckillActivity/seckillActivityNameList.ihtml";

    /**
     * JsonParser calls createFromJSONObject once per JSON object. That call forwards to
     * createEntity, which runs the parsing constructor, so a JSONException thrown while reading a
     * field reaches the parser's caller unchanged.
     */
    public static final JsonParser.EntityParser FACTORY = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            return createEntity(data);
        }

        public Entity createEntity(JSONObject data) throws JSONException {
            return new SeckillActivity(data);
        }
    };

    public String customersType;
    public String city;
    public String cityName;
    public String activityId;
    public String payTimes;
    public String province;
    public String provinceName;
    public String activityCode;
    public String activityPic;
    public String state;
    public String title;
    public String hasIntro;
    public String introTitle;
    public String introContent;
    public String optMan;

    /**
     * Leaves every field null, for callers that fill the record through setters instead of from
     * JSON.
     */
    public SeckillActivity(){}

    /**
     * json must be non-null, because parseFields calls has() on it straight away. Parsing happens
     * inside the constructor, so a returned object is already filled.
     */
    public SeckillActivity(JSONObject json) throws JSONException {
        super();
        parseFields(json);
    }

    /**
     * Each key is checked with has() before getString, since getString throws JSONException for a
     * missing name. Each key is optional and the others still load; a payload that has only "id"
     * gives a record with activityId set and fourteen null fields.
     */
    private void parseFields(JSONObject json) throws JSONException {
        if (json.has("activity_customers_type"))
            customersType = json.getString("activity_customers_type");

        if (json.has("city"))
            city = json.getString("city");

        if (json.has("cityName"))
            cityName = json.getString("cityName");

        // The JSON key "id" goes to activityId, so the JSON names and the field names here do not
        // match one to one.
        if (json.has("id"))
            activityId = json.getString("id");

        if (json.has("payTimes"))
            payTimes = json.getString("payTimes");

        if (json.has("province"))
            province = json.getString("province");

        if (json.has("provinceName"))
            provinceName = json.getString("provinceName");

        if (json.has("seckill_activity_code"))
            activityCode = json.getString("seckill_activity_code");

        if (json.has("seckill_activity_pic"))
            activityPic = json.getString("seckill_activity_pic");

        // seckill_state is stored as the raw string; this class checks no allowed values.
        if (json.has("seckill_state"))
            state = json.getString("seckill_state");

        if (json.has("seckill_title"))
            title = json.getString("seckill_title");

        // has_intro stays a string and is not turned into a boolean, so callers must compare its
        // text.
        if (json.has("has_intro"))
            hasIntro = json.getString("has_intro");

        if (json.has("activity_intro_title"))
            introTitle = json.getString("activity_intro_title");

        if (json.has("activity_intro_content"))
            introContent = json.getString("activity_intro_content");

        if (json.has("opt_man"))
            optMan = json.getString("opt_man");
    }

    public String getCustomersType() {
        return customersType;
    }

    public void setCustomersType(String customersType) {
        this.customersType = customersType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getPayTimes() {
        return payTimes;
    }

    public void setPayTimes(String payTimes) {
        this.payTimes = payTimes;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHasIntro() {
        return hasIntro;
    }

    public void setHasIntro(String hasIntro) {
        this.hasIntro = hasIntro;
    }

    public String getIntroTitle() {
        return introTitle;
    }

    public void setIntroTitle(String introTitle) {
        this.introTitle = introTitle;
    }

    public String getIntroContent() {
        return introContent;
    }

    public void setIntroContent(String introContent) {
        this.introContent = introContent;
    }

    public String getOptMan() {
        return optMan;
    }

    public void setOptMan(String optMan) {
        this.optMan = optMan;
    }
}
