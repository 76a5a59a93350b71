package com.talvirio.kaikaitravel.costmanage.bo;

import com.talvirio.kaikaitravel.bo.Entity;

/**
 * Carries a cost payment to the pay screen: the numbers of the selected items, the cost type
 * ("4" violations, "5" oil deposits, "3" other costs), the total, and whether the wallet may pay.
 */
public class CostPayBo extends Entity {
    private String[] orderNo;
    private String type;
    /**
     * This is a float, so a total such as 0.1 + 0.2 may not print exactly as 0.3.
     */
    private float money;
    private boolean isWallet;//是否可用钱包支付

    /**
     * The array is stored as passed, not copied. isWallet stays false until setWallet is called.
     */
    public CostPayBo(String[] orderNo, String type, float money) {
        this.orderNo = orderNo;
        this.type = type;
        this.money = money;
    }

    public String[] getOrderNo() {
        return orderNo;
    }

    public String getType() {
        return type;
    }

    public float getMoney() {
        return money;
    }

    public boolean isWallet() {
        return isWallet;
    }

    public void setWallet(boolean wallet) {
        isWallet = wallet;
    }
}
