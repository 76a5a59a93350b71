/*
 * Volley HTTP stack that takes HurlStack's request handling but opens each connection through an
 * OkHttpClient, which the caller must not pass as null.
 */
package com.talvirio.kaikaitravel.common;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {

    private final OkHttpClient client;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.client = client;
    }

    /**
     * The connection comes from OkHttpClient.open, so OkHttp does the transport for each URL.
     */
    @Override protected HttpURLConnection createConnection(URL url) throws IOException {
        return client.open(url);
    }
}
