package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for the Google Play services client, with the members MainActivity calls (Play
 * services are not here): nothing connects.
 */
public class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
