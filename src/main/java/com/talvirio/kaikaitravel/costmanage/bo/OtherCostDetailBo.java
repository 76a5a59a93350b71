/*
 * Holds the detail of one extra charge as plain text fields with getters and setters. Each setter
 * replaces only its own field, and no value is checked or converted.
 */
package com.talvirio.kaikaitravel.costmanage.bo;

import com.talvirio.kaikaitravel.bo.Entity;

/**
 * Detail of one extra charge. Status "0" is unpaid and "1" paid; the fee is text and the times are
 * epoch milliseconds as strings.
 */
public class OtherCostDetailBo extends Entity {
    /**
     * Compare status as a string, for example "1".equals(getStatus()) for paid. Under that test a
     * status that was never set reads as not paid.
     */
    private String status;
    private String replenishFeeType;
    /**
     * replenishFee is text, so parse it before adding or comparing. For example, "25.00" parses to
     * 25.0.
     */
    private String replenishFee;
    private String replenishDetail;
    private String expensesNo;
    private String orderNo;
    /**
     * createTime and payTime are milliseconds as text. Call Long.parseLong on them before building
     * a Date.
     */
    private String createTime;
    private String payTime;
    private String businessType;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReplenishFeeType() {
        return replenishFeeType;
    }

    public void setReplenishFeeType(String replenishFeeType) {
        this.replenishFeeType = replenishFeeType;
    }

    public String getReplenishFee() {
        return replenishFee;
    }

    public void setReplenishFee(String replenishFee) {
        this.replenishFee = replenishFee;
    }

    public String getReplenishDetail() {
        return replenishDetail;
    }

    public void setReplenishDetail(String replenishDetail) {
        this.replenishDetail = replenishDetail;
    }

    public String getExpensesNo() {
        return expensesNo;
    }

    public void setExpensesNo(String expensesNo) {
        this.expensesNo = expensesNo;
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

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
