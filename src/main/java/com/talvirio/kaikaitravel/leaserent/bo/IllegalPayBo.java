/*
 * Turns one traffic-violation record in JSON into six string fields: address, behaviour, number,
 * time, fine and points. Construction parses once, every field is optional, and the setters can
 * overwrite any field afterwards.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章订单实体类
 */
public class IllegalPayBo extends Entity {
    /**
     * Lets JsonParser-based code create a new record from each JSONObject without calling the
     * constructor directly.
     */
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObject)
                throws JSONException {
            return new IllegalPayBo(jsonObject);
        }
    };

    private String illegalAddress;// 违章地址
    private String illegalBehavior;// 违章行为
    private String illegalNo;// 违章编号
    private String illegalTime;// 违章时间
    private String punishMoney;// 罚金
    private String punishPoint;// 记分

    /**
     * No field is validated or converted, so punishMoney and punishPoint stay text that callers
     * must parse before using them as numbers.
     */
    public IllegalPayBo(JSONObject json) throws JSONException {
        this.parse(json);

    }

    /**
     * Missing keys are skipped rather than treated as failures. For example, JSON with only
     * illegalNo yields an object whose other five getters return null.
     */
    private void parse(JSONObject json) throws JSONException {
        if (json.has("illegalAddress")){
            this.illegalAddress = json.getString("illegalAddress");
        }
        if (json.has("illegalBehavior")){
            this.illegalBehavior = json.getString("illegalBehavior");
        }
        if (json.has("illegalNo")){
            this.illegalNo = json.getString("illegalNo");
        }
        if (json.has("illegalTime")){
            this.illegalTime = json.getString("illegalTime");
        }
        if (json.has("punishMoney")){
            this.punishMoney = json.getString("punishMoney");
        }
        if (json.has("punishPoint")){
            this.punishPoint = json.getString("punishPoint");
        }

    }

    public String getIllegalAddress() {
        return illegalAddress;
    }

    /**
     * Setters overwrite parsed values without any checks, and null is accepted.
     */
    public void setIllegalAddress(String illegalAddress) {
        this.illegalAddress = illegalAddress;
    }

    public String getIllegalBehavior() {
        return illegalBehavior;
    }

    public void setIllegalBehavior(String illegalBehavior) {
        this.illegalBehavior = illegalBehavior;
    }

    public String getIllegalNo() {
        return illegalNo;
    }

    public void setIllegalNo(String illegalNo) {
        this.illegalNo = illegalNo;
    }

    public String getIllegalTime() {
        return illegalTime;
    }

    public void setIllegalTime(String illegalTime) {
        this.illegalTime = illegalTime;
    }

    public String getPunishMoney() {
        return punishMoney;
    }

    public void setPunishMoney(String punishMoney) {
        this.punishMoney = punishMoney;
    }

    public String getPunishPoint() {
        return punishPoint;
    }

    public void setPunishPoint(String punishPoint) {
        this.punishPoint = punishPoint;
    }
}
