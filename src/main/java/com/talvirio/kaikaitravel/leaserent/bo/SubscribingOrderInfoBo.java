/*
 * Builds an order-info object straight from a JSON reply. The constructor calls parse, which
 * copies code, isSupport and message when they are present and hands the carInfo and cost objects
 * to the ENTITY_CREATOR parsers of RealTimeCarInfoBo and CostOrderInfoBo. Any key that is absent
 * leaves its field null.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;
import com.talvirio.kaikaitravel.common.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribingOrderInfoBo extends Entity {

    //获取响应解析数据成员
    public static final JsonParser.EntityParser ENTITY_CREATOR;
    static {
        // Lets code that only holds a JsonParser.EntityParser build this type from a JSONObject
        // without calling the constructor directly.
        ENTITY_CREATOR = new JsonParser.EntityParser() {
            @Override
            public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {
                return new SubscribingOrderInfoBo(jsonObject);
            }
        };
    }


    private String code;
    private String message;
    private String isSupport;

    public String getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    private RealTimeCarInfoBo carInfo;
    private CostOrderInfoBo cost;
    public SubscribingOrderInfoBo(JSONObject jsonObject) throws JSONException {
        parse(jsonObject);
    }

    private void parse(JSONObject jsonObject) throws JSONException {
        // Each string key is read only after has() confirms it, so a missing key is skipped
        // instead of making getString throw JSONException.
        if (jsonObject.has("code")) {
            code = jsonObject.getString("code");
        }
        if (jsonObject.has("isSupport")) {
            isSupport = jsonObject.getString("isSupport");
        }
        if (jsonObject.has("message")) {
            message = jsonObject.getString("message");
        }
        // optJSONObject returns null for a missing or non-object value, so an absent carInfo
        // leaves the field null instead of throwing.
        JSONObject carInfoObject = jsonObject.optJSONObject("carInfo");
        if (carInfoObject != null) {
            // The cast assumes RealTimeCarInfoBo's creator returns that type; any other Entity
            // would throw ClassCastException here, and the same holds for the cost cast below.
            carInfo = (RealTimeCarInfoBo) RealTimeCarInfoBo.ENTITY_CREATOR.createFromJSONObject(carInfoObject);
        }
        JSONObject costObject = jsonObject.optJSONObject("cost");
        if (costObject != null) {
            cost = (CostOrderInfoBo) CostOrderInfoBo.ENTITY_CREATOR.createFromJSONObject(costObject);
        }

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RealTimeCarInfoBo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(RealTimeCarInfoBo carInfo) {
        this.carInfo = carInfo;
    }

    public CostOrderInfoBo getCost() {
        return cost;
    }

    public void setCost(CostOrderInfoBo cost) {
        this.cost = cost;
    }


}
