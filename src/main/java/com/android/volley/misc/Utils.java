package com.android.volley.misc;

import android.os.Build;

/**
 * Platform checks.
 */
public class Utils
{

    // True on Honeycomb (API 11) and later.
    public static boolean hasHoneycomb()
    {
        // Compares the API level of the running device.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
