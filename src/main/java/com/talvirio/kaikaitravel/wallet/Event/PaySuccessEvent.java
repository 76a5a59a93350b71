/*
 * Carries a single payment-success flag, set once at construction and kept in a public mutable
 * field.
 */
package com.talvirio.kaikaitravel.wallet.Event;

public class PaySuccessEvent {

    public boolean isSuccsess;

    public PaySuccessEvent(boolean isSuccsess) {
        this.isSuccsess = isSuccsess;
    }
}
