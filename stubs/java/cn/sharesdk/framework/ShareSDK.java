package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK (its platforms need the social apps and their servers): nothing to set up.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    // The last share handed over: the platform name and its fields (title, text, imageUrl ...).
    public static String lastPlatform;
    public static HashMap<String, Object> lastShareParams;

    /**
     * Stands in for sending the share to the platform's app: it only keeps it, so it can be read back.
     */
    public static void share(String platform, HashMap<String, Object> params) {
        lastPlatform = platform;
        lastShareParams = params;
    }
}
