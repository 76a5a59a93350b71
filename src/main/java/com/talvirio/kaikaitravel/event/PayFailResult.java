/*
 * Holds one boolean, set in the constructor and read through getIsFail.
 */
package com.talvirio.kaikaitravel.event;

/**
 *
 * 支付失败
 *
 */
public class PayFailResult {
    private  boolean  isFail;
    public PayFailResult(boolean isFail) {
        this.isFail = isFail;
    }
    public boolean getIsFail() {
        return isFail;
    }
}
