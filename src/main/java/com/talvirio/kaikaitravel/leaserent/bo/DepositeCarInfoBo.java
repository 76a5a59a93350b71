/*
 * Parses deposit information from a JSONObject into three strings. CostOrderInfoBo builds it from
 * its deposite sub-object through ENTITY_CREATOR, and the setters let callers overwrite the parsed
 * values.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取费用说明信息
 */
public class DepositeCarInfoBo  extends Entity {
    /**
     * Returns a new instance for each call; a JSONException from parse passes through to the
     * caller.
     */
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObject)
                throws JSONException {
            return new DepositeCarInfoBo(jsonObject);
        }
    };


    private String depositeFee;// 每车押金
    private String depositeFeeNum;// 车押金数
    private String hasDepositeFee;// 是否支付过押金

    public DepositeCarInfoBo(JSONObject json) throws JSONException {
        this.parse(json);

    }

    /**
     * Each key is optional, and a missing key leaves its field null. hasDepositeFee stays a
     * string, so callers compare its text rather than a boolean.
     */
    private void parse(JSONObject json) throws JSONException {
        if (json.has("depositeFee")){
            this.depositeFee = json.getString("depositeFee");
        }
        if (json.has("depositeFeeNum")){
            this.depositeFeeNum = json.getString("depositeFeeNum");
        }
        if (json.has("hasDepositeFee")){
            this.hasDepositeFee = json.getString("hasDepositeFee");
        }
    }


    public String getDepositeFee() {
        return depositeFee;
    }

    public void setDepositeFee(String depositeFee) {
        this.depositeFee = depositeFee;
    }

    public String getDepositeFeeNum() {
        return depositeFeeNum;
    }

    public void setDepositeFeeNum(String depositeFeeNum) {
        this.depositeFeeNum = depositeFeeNum;
    }

    public String getHasDepositeFee() {
        return hasDepositeFee;
    }

    public void setHasDepositeFee(String hasDepositeFee) {
        this.hasDepositeFee = hasDepositeFee;
    }
}
