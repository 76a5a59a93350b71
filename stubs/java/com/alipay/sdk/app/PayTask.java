package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay pay task (Alipay itself is not here). payV2 answers "6001" (the user
 * left without paying) unless a test has called setPaid(true), which makes it "9000".
 */
public class PayTask {
    private static boolean paid;

    // Test only: makes the next Alipay payments succeed (true) or stay unpaid (false).
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
