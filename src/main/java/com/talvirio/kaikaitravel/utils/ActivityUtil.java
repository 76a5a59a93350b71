/*
 * Sorts the device's active network into one of three codes, names each code for the user, and
 * tells whether an activity is still alive; the other network checks build on getNetState.
 */
package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and activity state checks.
 */
public class ActivityUtil {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /** NET_NONE, NET_WIFI or NET_MOBILE. */
    public static int getNetState(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        // A network that exists but is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static String getNetStateName(int netState) {
        switch (netState) {
            case NET_WIFI:
                return "WIFI";
            case NET_MOBILE:
                return "移动网络";
            // NET_NONE and any unknown code get the no-network label.
            default:
                return "无网络";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetState(context) != NET_NONE;
    }

    /** False once the activity is finishing or destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
