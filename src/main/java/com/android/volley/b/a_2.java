package com.android.volley.b;

import android.os.Build;

/**
 * Platform checks.
 */
public class a_2
{

    // True on Honeycomb (API 11) and later.
    public static boolean a()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
