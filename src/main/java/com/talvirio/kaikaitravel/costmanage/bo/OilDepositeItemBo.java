/*
 * Holds one oil-car deposit as a row the user can tick. It has plain fields with getters and
 * setters, a local isChecked flag for the selection, and two nested beans for the refund
 * breakdown. The nested classes must stay Serializable: the row is an Entity, and it can only be
 * serialized into an intent when every non-null field is serializable too.
 */
package com.talvirio.kaikaitravel.costmanage.bo;

import com.talvirio.kaikaitravel.bo.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * Selectable row for one oil-car deposit. Money and times (epoch millis) are strings; the refund
 * details come in reFundReplenisghInfo, spelled as the server sends it.
 */
public class OilDepositeItemBo extends Entity {
    private String depositeNo;
    private String depositeType;
    /**
     * Money is kept as text, so parse it before summing or comparing. As strings, "10.00" sorts
     * before "9.00".
     */
    private String amount;
    private String refundFee;
    private String orderNo;
    /**
     * Times are milliseconds as text. Call Long.parseLong before building a Date from them.
     */
    private String createTime;
    private String payTime;
    private String returnTime;
    private String status;
    private String businessType;
    /**
     * isChecked starts false and changes only through setChecked. As an ordinary field it is
     * serialized along with the row.
     */
    private boolean isChecked;
    /**
     * This field stays null until it is set, so check it before reading the remark or the
     * deductions.
     */
    private ReFundReplenisghInfoBean reFundReplenisghInfo;

    public String getDepositeNo() {
        return depositeNo;
    }

    public void setDepositeNo(String depositeNo) {
        this.depositeNo = depositeNo;
    }

    public String getDepositeType() {
        return depositeType;
    }

    public void setDepositeType(String depositeType) {
        this.depositeType = depositeType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(String refundFee) {
        this.refundFee = refundFee;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ReFundReplenisghInfoBean getReFundReplenisghInfo() {
        return reFundReplenisghInfo;
    }

    public void setReFundReplenisghInfo(ReFundReplenisghInfoBean reFundReplenisghInfo) {
        this.reFundReplenisghInfo = reFundReplenisghInfo;
    }

    /**
     * Why part of the deposit was kept back: a remark and the deducted items.
     */
    public static class ReFundReplenisghInfoBean implements Serializable {
        private String remark;
        /**
         * This list may be null or empty. Each entry's fee is text, like the row's money fields.
         */
        private List<DeductionOptionsBean> deductionOptions;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<DeductionOptionsBean> getDeductionOptions() {
            return deductionOptions;
        }

        public void setDeductionOptions(List<DeductionOptionsBean> deductionOptions) {
            this.deductionOptions = deductionOptions;
        }

        /**
         * One deducted item: what it is for and its fee.
         */
        public static class DeductionOptionsBean implements Serializable {
            private String desc;
            /**
             * Fees are text, so summing them needs parsing. For example, "3.5" and "1.5" give 5.0.
             */
            private String fee;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }
        }
    }
}
