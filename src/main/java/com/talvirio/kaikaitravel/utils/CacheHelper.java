package com.talvirio.kaikaitravel.utils;

import android.content.Context;

/**
 * Keeps the data the home map needs between screens.
 */
public class CacheHelper {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
