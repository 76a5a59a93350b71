/*
 * Holds one selectable extra-cost line as Strings: an expense number, a fee, its type and a wallet
 * value, plus a checked flag. It has getters and setters and no logic.
 */
package com.talvirio.kaikaitravel.costmanage.bo;

import com.talvirio.kaikaitravel.bo.Entity;

public class OtherCostItemBo extends Entity {
    private String expensesNo;
    /**
     * Starts false. It is exposed as isChecked and setChecked, so the bean property name is
     * checked.
     */
    private boolean isChecked;
    /**
     * Stored as text; callers that total fees must parse it.
     */
    private String replenishFee;
    private String replenishFeeType;
    private String wallet;

    public String getReplenishFee() {
        return replenishFee;
    }

    public void setReplenishFee(String replenishFee) {
        this.replenishFee = replenishFee;
    }

    public String getReplenishFeeType() {
        return replenishFeeType;
    }

    public void setReplenishFeeType(String replenishFeeType) {
        this.replenishFeeType = replenishFeeType;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }


    public String getExpensesNo() {
        return expensesNo;
    }

    public void setExpensesNo(String expensesNo) {
        this.expensesNo = expensesNo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
