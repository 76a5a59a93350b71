package com.talvirio.kaikaitravel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Access to the system's connectivity state.
 */
public class NetworkUtils {

    /** The active network, or null when there is none. */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service reports as no network instead of throwing.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
