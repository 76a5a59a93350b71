package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for the Google Play services client, under the obfuscated names MainActivity calls
 * (Play services are not here): nothing connects.
 */
public class GoogleApiClient {

    // connect
    public void e() {
    }

    // disconnect
    public void g() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        // addApi
        public Builder a(Api api) {
            return this;
        }

        // build
        public GoogleApiClient c() {
            return new GoogleApiClient();
        }
    }
}
