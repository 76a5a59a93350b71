package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google App Indexing, under the obfuscated names MainActivity calls (Play services
 * are not here): a = API, c = AppIndexApi.
 */
public final class AppIndex {
    public static final Api a = new Api();
    public static final AppIndexApi c = new AppIndexApi();
}
