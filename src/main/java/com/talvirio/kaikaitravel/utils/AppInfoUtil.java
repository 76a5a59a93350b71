package com.talvirio.kaikaitravel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.KaiKaiApp;

/**
 * Facts about the installed app and device, and the site list the home map draws from.
 */
public class AppInfoUtil {

    /** A non-empty channel replaces the one found at start; "" keeps it. */
    public static void init(Context context, String channel) {
        // Null counts as empty too. Both the endpoint code and pref "channelId" are set, so the
        // two hold the same channel.
        if (!TextUtils.isEmpty(channel)) {
            ApiEndpoints.defaultCode = channel;
            PreferenceUtils.put("channelId", channel);
        }
    }

    /** The versionCode of the installed package, as text. */
    public static String getVersionCode(Context context) {
        return String.valueOf(ChannelUtils.getVersionCode(context));
    }

    public static boolean isFrontCameraSupported() {
        // Uses the application context, so no activity is needed.
        return KaiKaiApp.getAppContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Loads the site list again (siteDot is the version last loaded, "" for a full load); the
     * map redraws when it arrives, and a failure is shown on the activity.
     */
    public static void showHint(Activity activity, String siteDot) {
        CacheHelper.loadSites(activity, siteDot);
    }
}
