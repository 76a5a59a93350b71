package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the App Indexing calls, under the obfuscated names MainActivity calls: nothing is
 * indexed.
 */
public final class AppIndexApi {

    // start
    public void b(GoogleApiClient client, Action action) {
    }

    // end
    public void c(GoogleApiClient client, Action action) {
    }
}
