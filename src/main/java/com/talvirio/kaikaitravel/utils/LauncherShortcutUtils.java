package com.talvirio.kaikaitravel.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Home-screen shortcut checks against the launcher's favourites.
 */
public class LauncherShortcutUtils {
    /**
     * Tried in order. The first launcher that reports a match ends the search.
     */
    private static final String[] AUTHORITIES = {
            "com.android.launcher3.settings", "com.android.launcher2.settings", "com.android.launcher.settings"};

    /** True when a launcher reports a shortcut with this title. */
    public static boolean isShortcutTitleExists(Context context, String title) {
        for (String authority : AUTHORITIES) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        Uri.parse("content://" + authority + "/favorites?notify=true"),
                        new String[]{"title"}, "title=?", new String[]{title}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (RuntimeException e) {
                // This launcher is not installed or does not share its favourites.
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also false when no launcher answers, so false does not prove the shortcut is absent.
        return false;
    }
}
