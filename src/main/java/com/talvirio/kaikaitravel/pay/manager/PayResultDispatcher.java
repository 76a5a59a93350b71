/*
 * Holds one process-wide dispatcher that forwards a payment result (the data plus online and
 * success flags) to the listener registered last. When no listener is set, dispatchResult drops
 * the result without error.
 */
package com.talvirio.kaikaitravel.pay.manager;

import com.talvirio.kaikaitravel.bo.Entity;

public class PayResultDispatcher {

    private static PayResultDispatcher instance;
    private PayResultListener listener;

    public static PayResultDispatcher getInstance() {
        if (instance == null) {
            instance = new PayResultDispatcher();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; passing null stops all further delivery.
     */
    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    public void dispatchResult(Entity paySuccessData, boolean isOnline, boolean isSuccess) {
        if (listener != null) {
            listener.onResult(paySuccessData, isOnline, isSuccess);
        }
    }

    public interface PayResultListener {
        void onResult(Entity paySuccessData, boolean isOnline, boolean isSuccess);
    }
}
