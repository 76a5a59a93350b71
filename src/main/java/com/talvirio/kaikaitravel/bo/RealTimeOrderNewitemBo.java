/*
 * Builds one order record from a JSON object with nested "carInfo" and "order" sections,
 * flattening car, fee, deposit and status values into plain fields. The constructor and
 * ENTITY_CREATOR both go straight to parse, so an instance is filled once, at construction. Each
 * nested section is read only when its key exists and is not JSON null. Any section that is
 * skipped leaves its fields at Java defaults: null for strings and objects, 0 for depositeFee and
 * code. Getters and setters then expose and overwrite the fields with no further checks.
 */
package com.talvirio.kaikaitravel.bo;

import com.talvirio.kaikaitravel.common.JsonParser;
import com.talvirio.kaikaitravel.leaserent.bo.ReturnAddressInfoBo;
import com.talvirio.kaikaitravel.leaserent.bo.TakeAddressInfoBo;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeOrderNewitemBo extends Entity {
    private String carCard;
    private String carName;
    private String amount;
    private String arreargeFee; // 欠款
    private String createAt; // 服务创建时间 下单时间
    private String orderNo;// 订单号
    private String payFee;
    private TakeAddressInfoBo takeAddress;
    private ReturnAddressInfoBo returnAddress;
    /**
     * Parsed with optDouble, so a missing "depositeFee" key inside "deposite" gives 0.
     */
    private double depositeFee;
    private String depositeFeeNum; // 押金数量
    private String depositeFeeStatusDesc;
    private String hasDepositeFee;
    /**
     * Taken from "order.status.code"; stays 0 if "status" is absent or null.
     */
    private int code;
    private String descr;
    private String takeTime;

    /**
     * Parsing runs inside the constructor, so a JSONException from parse means no object is
     * created.
     */
    public RealTimeOrderNewitemBo(JSONObject json) throws JSONException {
        parse(json);
    }

    /**
     * Lets JsonParser build this type from a JSONObject without naming the constructor.
     */
    public final static JsonParser.EntityParser ENTITY_CREATOR = new JsonParser.EntityParser() {
        @Override
        public Entity createFromJSONObject(JSONObject json) throws JSONException {
            return new RealTimeOrderNewitemBo(json);
        }
    };

    /**
     * "takeAddress" and "returnAddress" are read from the top-level object, but only inside the
     * "order" branch. A payload with addresses but no "order" leaves both addresses null.
     */
    private void parse(JSONObject json) throws JSONException {
        if (json.has("carInfo") && !json.isNull("carInfo")) {
            JSONObject carInfoObj = json.getJSONObject("carInfo");
            // getJSONObject has already succeeded here, so carInfoObj is non-null whenever this
            // test is reached.
            if (carInfoObj != null) {
                // A present key gives its text value; a missing one gives "" rather than null. So
                // after this branch runs, carCard and carName are never null.
                carCard = carInfoObj.optString("carCard", "");
                carName = carInfoObj.optString("carName", "");
            }
        }
        if (json.has("order") && !json.isNull("order")) {
            JSONObject orderObj = json.getJSONObject("order");
            if (orderObj != null) {
                // These six fields default to "" for absent keys, but stay null when the whole
                // "order" section is missing.
                amount = orderObj.optString("amount", "");
                arreargeFee = orderObj.optString("arreargeFee", "");
                createAt = orderObj.optString("createAt", "");
                orderNo = orderObj.optString("orderNo", "");
                payFee = orderObj.optString("payFee", "");
                takeTime = orderObj.optString("takeTime", "");
                // The one-argument optString calls below fall back to org.json's empty-string
                // default for absent keys.
                if (orderObj.has("deposite") && !orderObj.isNull("deposite")) {
                    JSONObject deposite = orderObj.optJSONObject("deposite");
                    // For example, a "depositeFee" value of 200 becomes 200.0, and a missing key
                    // gives 0.0.
                    depositeFee = deposite.optDouble("depositeFee", 0);
                    depositeFeeNum = deposite.optString("depositeFeeNum");
                    depositeFeeStatusDesc = deposite.optString("depositeFeeStatusDesc");
                    hasDepositeFee = deposite.optString("hasDepositeFee");
                }
                // "status" is read as an object whose "code" and "descr" become separate fields,
                // not as a scalar.
                if (orderObj.has("status") && !orderObj.isNull("status")) {
                    JSONObject status = orderObj.optJSONObject("status");
                    code = status.optInt("code", 0);
                    descr = status.optString("descr", "");
                }
            }


            // Parsing is handed to TakeAddressInfoBo's own creator, so that class decides the
            // address fields.
            if (json.has("takeAddress") && !json.isNull("takeAddress")) {
                JSONObject takeAddressInfoObj = json.optJSONObject("takeAddress");
                Entity entity = TakeAddressInfoBo.ENTITY_CREATOR.createFromJSONObject(takeAddressInfoObj);
                // The field is assigned only if the creator returns the expected type; otherwise
                // it keeps its earlier value.
                if (entity instanceof TakeAddressInfoBo) {
                    takeAddress = (TakeAddressInfoBo) entity;
                }
            }

            // Handled the same way as takeAddress, through ReturnAddressInfoBo's creator.
            if (json.has("returnAddress") && !json.isNull("returnAddress")) {
                JSONObject returnAddressInfoObj = json.optJSONObject("returnAddress");
                Entity entity = ReturnAddressInfoBo.ENTITY_CREATOR.createFromJSONObject(returnAddressInfoObj);
                if (entity instanceof ReturnAddressInfoBo) {
                    returnAddress = (ReturnAddressInfoBo) entity;
                }
            }
        }
    }

    public String getCarCard() {
        return carCard;
    }

    public void setCarCard(String carCard) {
        this.carCard = carCard;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getArreargeFee() {
        return arreargeFee;
    }

    public void setArreargeFee(String arreargeFee) {
        this.arreargeFee = arreargeFee;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    /**
     * Returns 0.0 both for a real zero deposit and when no "deposite" section was parsed.
     */
    public double getDepositeFee() {
        return depositeFee;
    }

    public void setDepositeFee(double depositeFee) {
        this.depositeFee = depositeFee;
    }

    public String getDepositeFeeNum() {
        return depositeFeeNum;
    }

    public void setDepositeFeeNum(String depositeFeeNum) {
        this.depositeFeeNum = depositeFeeNum;
    }

    public String getDepositeFeeStatusDesc() {
        return depositeFeeStatusDesc;
    }

    public void setDepositeFeeStatusDesc(String depositeFeeStatusDesc) {
        this.depositeFeeStatusDesc = depositeFeeStatusDesc;
    }

    public String getHasDepositeFee() {
        return hasDepositeFee;
    }

    public void setHasDepositeFee(String hasDepositeFee) {
        this.hasDepositeFee = hasDepositeFee;
    }

    /**
     * 0 cannot be told apart from a missing status section.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    /**
     * Null unless the JSON had both an "order" section and a non-null "takeAddress".
     */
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
}
