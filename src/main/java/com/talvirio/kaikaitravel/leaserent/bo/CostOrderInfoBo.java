/*
 * Builds the fee-description object from a JSONObject: admin fee and starting price as strings,
 * plus a deposit part and an insurance part that DepositeCarInfoBo and IopCarInfoBo parse through
 * their own creators. Parsing happens once, in the constructor, and the setters can replace any
 * field afterwards.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.bo.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取费用说明信息
 */
public class CostOrderInfoBo  extends Entity {
    /**
     * Entry point for JsonParser-based code; each call parses into a new instance.
     */
    public static final JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObject)
                throws JSONException {
            return new CostOrderInfoBo(jsonObject);
        }
    };

    private String adminFee;// 手续费
    private String startingPrice;// 起步价
    private DepositeCarInfoBo deposite;// 押金支付
    private IopCarInfoBo iop;// 车辆上路保险

    public CostOrderInfoBo(JSONObject json) throws JSONException {
        this.parse(json);

    }

    /**
     * The string keys are optional because they are checked with has. Nested objects go through
     * optJSONObject, so a missing or non-object deposite or iop leaves that field null, and
     * callers must check it before use.
     */
    private void parse(JSONObject json) throws JSONException {
        if (json.has("adminFee")){
            this.adminFee = json.getString("adminFee");
        }
        if (json.has("startingPrice")){
            this.startingPrice = json.getString("startingPrice");
        }
        JSONObject depositeJson = json.optJSONObject("deposite");
        if (depositeJson!=null){
            // The cast holds because DepositeCarInfoBo.ENTITY_CREATOR always returns a
            // DepositeCarInfoBo.
            this.deposite=(DepositeCarInfoBo) DepositeCarInfoBo.ENTITY_CREATOR.createFromJSONObject(depositeJson);
        }
        JSONObject iopJson = json.optJSONObject("iop");
        if (iopJson!=null){
            this.iop=(IopCarInfoBo) IopCarInfoBo.ENTITY_CREATOR.createFromJSONObject(iopJson);
        }
    }

    public String getAdminFee() {
        return adminFee;
    }

    public void setAdminFee(String adminFee) {
        this.adminFee = adminFee;
    }

    public String getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(String startingPrice) {
        this.startingPrice = startingPrice;
    }

    public DepositeCarInfoBo getDeposite() {
        return deposite;
    }

    public void setDeposite(DepositeCarInfoBo deposite) {
        this.deposite = deposite;
    }

    public IopCarInfoBo getIop() {
        return iop;
    }

    public void setIop(IopCarInfoBo iop) {
        this.iop = iop;
    }
}
