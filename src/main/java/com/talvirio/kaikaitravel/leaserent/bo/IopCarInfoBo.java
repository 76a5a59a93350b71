/*
 * Parses the insurance part of the fee description into the fee, whether it was chosen and whether
 * the fee is shown, all kept as strings. CostOrderInfoBo creates it from its iop sub-object
 * through ENTITY_CREATOR.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取费用说明信息
 */
public class IopCarInfoBo   extends Entity{
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObject)
                throws JSONException {
            return new IopCarInfoBo(jsonObject);
        }
    };


    private String iopFee;// 上路保险
    private String isIOP;// 是否选择上路保险
    private String isIopFeeShow;

    public IopCarInfoBo(JSONObject json) throws JSONException {
        this.parse(json);

    }

    /**
     * Each key is read only if present, so a missing one leaves null. isIOP and isIopFeeShow stay
     * strings, so callers compare their text.
     */
    private void parse(JSONObject json) throws JSONException {
        if (json.has("iopFee")){
             this.iopFee = json.getString("iopFee");
        }
        if (json.has("isIOP")){
            this.isIOP = json.getString("isIOP");
        }
        if (json.has("isIopFeeShow")){
            this.isIopFeeShow = json.getString("isIopFeeShow");
        }
    }

    public String getIopFee() {
        return iopFee;
    }

    public void setIopFee(String iopFee) {
        this.iopFee = iopFee;
    }

    public String getIsIOP() {
        return isIOP;
    }

    public void setIsIOP(String isIOP) {
        this.isIOP = isIOP;
    }

    public String getIsIopFeeShow() {
        return isIopFeeShow;
    }

    public void setIsIopFeeShow(String isIopFeeShow) {
        this.isIopFeeShow = isIopFeeShow;
    }
}
