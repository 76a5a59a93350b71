package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Alipay pay task (Alipay itself is not here). payV2 answers "6001" (the user
 * left without paying) unless a test has called setPaid(true), which makes it "9000". It keeps
 * the order strings it paid: the stand-in backend asks isPaid, as a backend queries the trade.
 */
public class PayTask {
    private static boolean paid;
    /** The order strings paid here, for the stand-in backend's trade query. */
    private static final Set<String> paidOrders = new HashSet<String>();

    // Test only: makes the next Alipay payments succeed (true) or stay unpaid (false).
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    // The trade query: whether this order string has been paid.
    public static synchronized boolean isPaid(String orderInfo) {
        return paidOrders.contains(orderInfo);
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (paid) {
            synchronized (PayTask.class) {
                paidOrders.add(orderInfo);
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        // A paid result echoes the order string, unlike Alipay's signed JSON response.
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
