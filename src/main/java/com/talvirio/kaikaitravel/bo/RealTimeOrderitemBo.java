/*
 * Builds an order record from a flat JSON object: fees, times and status are top-level keys, and
 * car info and both addresses are nested objects. The constructor and ENTITY_CREATOR both call
 * parse once. parse copies each scalar key only when it is present, and hands each nested object
 * to that type's own ENTITY_CREATOR. Fields whose keys are absent keep Java defaults: null for
 * strings and objects, 0 for status. Unlike RealTimeOrderNewitemBo, the fees here, including
 * depositeFee, stay as strings.
 */
package com.talvirio.kaikaitravel.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.leaserent.bo.ReturnAddressInfoBo;
import com.talvirio.kaikaitravel.leaserent.bo.TakeAddressInfoBo;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeOrderitemBo extends Entity {
    private String arreargeFee; // 欠款
    private CarInfoBo carInfoBo;
    private String createAt; // 服务创建时间 下单时间
    /**
     * Kept as a string, so no numeric conversion happens during parsing.
     */
    private String depositeFee;
    private String diffFee;
    private String orderNo;// 订单号
    private String payFee;
    private String preFee;
    private String realFee;
    private ReturnAddressInfoBo returnAddress;
    private TakeAddressInfoBo takeAddress;
    private String depositeFeeStatusDesc;
    private String takeTime;
    private String returnTime;
    private String totalAmount;
    private String statusDesc;
    /**
     * Numeric order status read with getInt; statusDesc holds its text form.
     */
    private int status;

    /**
     * Any JSONException from parse escapes the constructor, so a bad value for any present key
     * aborts the whole object.
     */
    public RealTimeOrderitemBo(JSONObject json) throws JSONException {
        parse(json);
    }

    /**
     * Factory used by JsonParser to create this type from a JSONObject.
     */
    public final static JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject json) throws JSONException {
            return new RealTimeOrderitemBo(json);
        }
    };

    /**
     * The scalar keys are checked with has() only, not isNull(). A key present with a JSON null
     * still reaches getString or getInt. The three nested objects, in contrast, are skipped when
     * null.
     */
    private void parse(JSONObject json) throws JSONException {
        // An absent key leaves the field null. No empty-string default is applied, unlike the
        // optString calls in RealTimeOrderNewitemBo.
        if (json.has("depositeFeeStatusDesc")) {
            this.depositeFeeStatusDesc = json.getString("depositeFeeStatusDesc");
        }
        if (json.has("payFee")) {
            this.payFee = json.getString("payFee");
        }
        if (json.has("createAt")) {
            this.createAt = json.getString("createAt");
        }
        if (json.has("diffFee")) {
            this.diffFee = json.getString("diffFee");
        }
        if (json.has("preFee")) {
            this.preFee = json.getString("preFee");
        }
        if (json.has("realFee")) {
            this.realFee = json.getString("realFee");
        }
        if (json.has("depositeFee")) {
            this.depositeFee = json.getString("depositeFee");
        }
        if (json.has("arreargeFee")) {
            this.arreargeFee = json.getString("arreargeFee");
        }
        if (json.has("orderNo")) {
            this.orderNo = json.getString("orderNo");
        }
        // getInt accepts a JSON number, and org.json also converts numeric strings. For example,
        // "status": "3" gives 3, while a missing key leaves 0.
        if (json.has("status")) {
            this.status = json.getInt("status");
        }
        if (json.has("statusDesc")) {
            this.statusDesc = json.getString("statusDesc");
        }
        if (json.has("totalAmount")) {
            this.totalAmount = json.getString("totalAmount");
        }
        if (json.has("takeTime")) {
            this.takeTime = json.getString("takeTime");
        }
        if (json.has("returnTime")) {
            this.returnTime = json.getString("returnTime");
        }
        // The car details are parsed by CarInfoBo's own creator rather than copied field by field.
        if (json.has("carInfo") && !json.isNull("carInfo")) {
            JSONObject carInfoObj = json.optJSONObject("carInfo");
            Entity entity = CarInfoBo.ENTITY_CREATOR.createFromJSONObject(carInfoObj);
            // The field is assigned only when the creator returns a CarInfoBo; otherwise carInfoBo
            // stays null.
            if (entity instanceof CarInfoBo) {
                this.carInfoBo = (CarInfoBo) entity;
            }
        }

        // Same pattern as carInfo, through TakeAddressInfoBo's creator.
        if (json.has("takeAddress") && !json.isNull("takeAddress")) {
            JSONObject takeAddressInfoObj = json.optJSONObject("takeAddress");
            Entity entity = TakeAddressInfoBo.ENTITY_CREATOR.createFromJSONObject(takeAddressInfoObj);
            if (entity instanceof TakeAddressInfoBo) {
                this.takeAddress = (TakeAddressInfoBo) entity;
            }
        }

        // Same pattern, through ReturnAddressInfoBo's creator.
        if (json.has("returnAddress") && !json.isNull("returnAddress")) {
            JSONObject returnAddressInfoObj = json.optJSONObject("returnAddress");
            Entity entity = ReturnAddressInfoBo.ENTITY_CREATOR.createFromJSONObject(returnAddressInfoObj);
            if (entity instanceof ReturnAddressInfoBo) {
                this.returnAddress = (ReturnAddressInfoBo) entity;
            }
        }
    }

    /**
     * Null when "carInfo" was absent or null in the JSON.
     */
    public CarInfoBo getCarInfoBo() {
        return carInfoBo;
    }


    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Returns 0 both for a real status 0 and for a missing "status" key.
     */
    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDepositeFeeStatusDesc() {
        return depositeFeeStatusDesc;
    }

    public void setDepositeFeeStatusDesc(String depositeFeeStatusDesc) {
        this.depositeFeeStatusDesc = depositeFeeStatusDesc;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getDiffFee() {
        return diffFee;
    }

    public void setDiffFee(String diffFee) {
        this.diffFee = diffFee;
    }

    public String getPreFee() {
        return preFee;
    }

    public void setPreFee(String preFee) {
        this.preFee = preFee;
    }

    public String getRealFee() {
        return realFee;
    }

    public void setRealFee(String realFee) {
        this.realFee = realFee;
    }

    public String getDepositeFee() {
        return depositeFee;
    }

    public void setDepositeFee(String depositeFee) {
        this.depositeFee = depositeFee;
    }

    public String getArreargeFee() {
        return arreargeFee;
    }

    public void setArreargeFee(String arreargeFee) {
        this.arreargeFee = arreargeFee;
    }

    public TakeAddressInfoBo getTakeAddress() {
        return takeAddress;
    }

    public void setTakeAddress(TakeAddressInfoBo takeAddress) {
        this.takeAddress = takeAddress;
    }

    public ReturnAddressInfoBo getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(ReturnAddressInfoBo returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
}
