package com.talvirio.kaikaitravel.wallet.money.model;

import java.util.Map;

/**
 * Result map returned by Alipay's PayTask.payV2. Only resultStatus is read: "9000" means paid.
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null, and so does a map without that key.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
