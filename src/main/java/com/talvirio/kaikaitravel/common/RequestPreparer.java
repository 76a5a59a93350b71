package com.talvirio.kaikaitravel.common;

import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.OkHttpClient;
import com.talvirio.kaikaitravel.KaiKaiApp;

/**
 * Makes sure the shared HTTP client and request queue exist before a request is queued, in case
 * a request comes before the application has set them up.
 */
public class RequestPreparer {

    /**
     * Synchronized so concurrent callers create only one client and one queue. The client is made
     * first because the queue is built on it.
     */
    public static synchronized void prepare() {
        if (KaiKaiApp.okHttpClient == null) {
            KaiKaiApp.okHttpClient = new OkHttpClient();
        }
        if (KaiKaiApp.volleyQueue == null) {
            KaiKaiApp.volleyQueue = Volley.newRequestQueue(KaiKaiApp.getAppContext(), new OkHttpStack(KaiKaiApp.okHttpClient));
        }
    }
}
