/*
 * Holds the fields of one detail record (order number, time, fine, points, address, agent
 * certificate, extra fee, number, detail text, status, business type and cancel reason) with a
 * getter and setter for each, on top of the app's Entity base. Every value, money and points
 * included, is a String. Nothing here parses, validates or derives one value from another, so
 * callers must convert and check the values themselves. The class has no state beyond its fields
 * and needs no call order. A fresh instance has every field null.
 */
package com.talvirio.kaikaitravel.costmanage.bo;

import com.talvirio.kaikaitravel.bo.Entity;

public class BreakLawDetailBo extends Entity{
    private String orderNo;
    private String illegalTime;
    /**
     * Kept as text with no numeric check, so a caller that sums fines must parse it and handle
     * null or non-numeric input.
     */
    private String punishMoney;
    private String punishPoint;
    private String illegalAddress;
    private String agentCertificate;
    private String extraFee;
    private String illegalNumber;
    private String illegalDetail;
    /**
     * Free text; this class defines no set of allowed values.
     */
    private String status;

    public String getAgentCertificate() {
        return agentCertificate;
    }

    public void setAgentCertificate(String agentCertificate) {
        this.agentCertificate = agentCertificate;
    }

    /**
     * Declared below the first accessors but an ordinary field like the rest, null until set.
     */
    private String businessType;
    private String cancelReason;
    public String getExtraFee() {
        return extraFee;
    }

    public void setExtraFee(String extraFee) {
        this.extraFee = extraFee;
    }

    public String getIllegalAddress() {
        return illegalAddress;
    }

    public void setIllegalAddress(String illegalAddress) {
        this.illegalAddress = illegalAddress;
    }

    public String getIllegalDetail() {
        return illegalDetail;
    }

    public void setIllegalDetail(String illegalDetail) {
        this.illegalDetail = illegalDetail;
    }

    public String getIllegalNumber() {
        return illegalNumber;
    }

    public void setIllegalNumber(String illegalNumber) {
        this.illegalNumber = illegalNumber;
    }

    public String getIllegalTime() {
        return illegalTime;
    }

    public void setIllegalTime(String illegalTime) {
        this.illegalTime = illegalTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
}
