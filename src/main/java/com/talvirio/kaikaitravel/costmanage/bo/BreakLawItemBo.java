/*
 * Holds one list item as Strings on an Entity subclass: an identifier, time, fine, points, amount
 * and extra fee, plus a checked flag, each with a getter and setter. Nothing here computes the
 * amount from the other fields.
 */
package com.talvirio.kaikaitravel.costmanage.bo;

import com.talvirio.kaikaitravel.bo.Entity;

public class BreakLawItemBo extends Entity {
    private String illegalNo;
    private String illegalTime;
    private String punishMoney;
    private String punishPoint;
    /**
     * Defaults to false. The accessors are isChecked and setChecked, so bean-style tools see the
     * property as checked.
     */
    private boolean isChecked;
    private String amount;
    public String getExtraFee() {
        return extraFee;
    }

    public void setExtraFee(String extraFee) {
        this.extraFee = extraFee;
    }

    /**
     * Declared after its accessors; null until set.
     */
    private String extraFee;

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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
