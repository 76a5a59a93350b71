/*
 * Works out the app's distribution channel name and keeps it across calls and launches. getChannel
 * looks first in a static field, then in a copy saved in the default shared preferences, then at
 * an entry name inside the app's own APK. A channel found in the APK is saved together with the
 * current version code. The saved copy only counts while that version code still matches, so after
 * an upgrade the APK is read again.
 */
package com.talvirio.kaikaitravel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static final String channelKey = "cztchannel";
    private static final String channelVersionKey = "cztchannel_version";

    /**
     * Static cache shared by all callers. It stays empty when no source yields a channel, so each
     * later call retries the preferences and the APK.
     */
    private static String cachedChannel;

    public static String getChannel(Context context) {
        return getChannel(context, "");
    }

    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        cachedChannel = readSavedChannel(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        // The preferences had nothing usable, so the APK is scanned. A hit is written back so that
        // the next launch skips the scan; defaultChannel on a miss is returned but not cached.
        cachedChannel = readChannelFromApk(context, channelKey);
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }
        return defaultChannel;
    }

    /**
     * Returns the text after the first underscore of the first entry whose name starts with
     * META-INF/ plus key. For META-INF/cztchannel_abc the split gives META-INF/cztchannel and abc,
     * so the result is abc, and META-INF/cztchannel_a_b yields a_b. No match or an IOException
     * leaves the name empty; its split has one part, so the result is empty.
     */
    private static String readChannelFromApk(Context context, String key) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/" + key;
        String channel = "";
        ZipFile zipapk = null;
        try {
            zipapk = new ZipFile(sourceDir);
            for (Enumeration<?> entries = zipapk.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(prefix)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipapk != null) {
                try {
                    zipapk.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = channel.split("_");
        if (split == null || split.length < 2) {
            channel = "";
        } else {
            channel = channel.substring(split[0].length() + 1);
        }
        return channel;
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(channelKey, channel);
        editor.putInt(channelVersionKey, getVersionCode(context));
        editor.commit();
    }

    /**
     * Returns the saved channel only when the installed and stored version codes are both known
     * and equal. Otherwise it returns empty, which sends getChannel on to the APK.
     */
    private static String readSavedChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentVersion = getVersionCode(context);
        if (currentVersion == -1) {
            return "";
        }
        int oldVersion = sp.getInt(channelVersionKey, -1);
        if (oldVersion == -1) {
            return "";
        }
        if (currentVersion != oldVersion) {
            return "";
        }
        return sp.getString(channelKey, "");
    }

    /**
     * -1 means the package info lookup for this app's own package failed.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
