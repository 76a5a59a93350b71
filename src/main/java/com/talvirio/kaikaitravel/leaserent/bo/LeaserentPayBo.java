/*
 * Mutable holder for a payment: order number, amount as a string and whether it is a deposit. It
 * is filled only through setters, and until then the fields are null or false.
 */
package com.talvirio.kaikaitravel.leaserent.bo;

import com.talvirio.kaikaitravel.bo.Entity;

public class LeaserentPayBo extends Entity {
    private String orderNo;
    private boolean isDeposit;//是否押金
    private String money;


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isDeposit() {
        return isDeposit;
    }

    public void setDeposit(boolean deposit) {
        isDeposit = deposit;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
