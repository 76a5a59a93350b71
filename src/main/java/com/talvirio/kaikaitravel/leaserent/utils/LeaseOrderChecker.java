package com.talvirio.kaikaitravel.leaserent.utils;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.PlaceholderUtils;

import org.json.JSONObject;

/**
 * Asks the server whether an hourly order has been paid, by its status in the order detail: 16
 * (violation check) and 19 (completed) come after payment. The payment notice may reach the
 * server a little later than the payment screen returns, so an unpaid answer is asked again a few
 * times before it is reported.
 */
public class LeaseOrderChecker {

    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = 2000;

    public interface PayStatusCallback {
        void onResult(boolean isPaySuccess, Object data);
    }

    /**
     * Counts the requests this instance has sent, across all check calls; nothing resets it.
     */
    private int tries = 0;

    /**
     * Each call sends one request, and an unpaid answer is asked again after RETRY_DELAY. That
     * makes at most 3 requests and about 4 s of waiting (2 × 2000 ms). The handler must not be
     * null, since every result goes through it.
     */
    public void check(final Activity activity, final String orderNo, final PayStatusCallback callback, final Handler handler) {
        tries++;
        ApiRequests.sendFormRequest(activity, 0, PlaceholderUtils.fillAllPlaceholders(ApiEndpoints.orderDetailUrl, orderNo), null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is reported as unpaid right away, without a retry.
                        report(callback, handler, false, null);
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject data = null;
                        int status = -1;
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") == 200) {
                                data = json.optJSONObject("data");
                                if (data == null) {
                                    // data may come as a JSON object or as a string holding one. A
                                    // string that does not parse leaves status at -1.
                                    data = new JSONObject(json.optString("data"));
                                }
                                status = data.getJSONObject("status").getInt("code");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parse failure or a non-200 code leaves status at -1, which counts as
                        // unpaid and is retried.
                        if (status == 16 || status == 19) {
                            report(callback, handler, true, data);
                        } else if (tries < MAX_TRIES) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    check(activity, orderNo, callback, handler);
                                }
                            }, RETRY_DELAY);
                        } else {
                            // After the last try, the last parsed data, possibly null, is passed
                            // along with false.
                            report(callback, handler, false, data);
                        }
                    }
                }, false);
    }

    // the handler belongs to the caller's (main) thread
    private void report(final PayStatusCallback callback, Handler handler, final boolean paid, final Object data) {
        // The result is posted even when already on that thread, so the callback never runs inside
        // check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid, data);
            }
        });
    }
}
