/*
 * Wraps the system DownloadManager in a lazily created, process-wide singleton that holds the
 * application context and the manager. ApkDownloader enqueues through it, then uses the returned
 * id to read status, local file or URI; each lookup queries that single id and reads the first
 * row. It also checks whether the system downloads provider is enabled and can open that
 * provider's settings screen, which UpdateChecker does before any download.
 */
package com.talvirio.kaikaitravel.updata;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

/**
 * DownloadManager工具类
 */
public class DownloadTool {

    private Context appContext;
    private DownloadManager downloadManager;
    /**
     * Volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DownloadTool instance;

    private DownloadTool(Context context) {
        // Only the application context is kept, so the singleton does not hold whatever Activity
        // first called getInstance.
        appContext = context.getApplicationContext();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownloadTool getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadTool.class) {
                if (instance == null) {
                    // Contexts passed on later calls are ignored once the instance exists.
                    instance = new DownloadTool(context);
                }
            }
        }
        return instance;
    }

    /**
     * 从服务器下载最新apk
     *
     * @param url         下载地址
     * @param appName     通知标题
     * @param desc        描述信息
     * @param description 存放apk的文件名
     * @return 下载ID, 可通过ID获取下载状态
     */
    public long enqueueDownload(String url, String appName, String desc, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Mobile, Wi-Fi and roaming are all allowed, so the network type does not hold the
        // download back.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // The notification shows during the download and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverRoaming(true);
        request.setVisibleInDownloadsUi(true);
        // The last parameter is the file name, so "mobility_app" from UpdateChecker is saved as
        // mobility_app.apk in the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, description + ".apk");
        request.setTitle(appName);
        request.setDescription(desc);
        request.setMimeType("application/vnd.android.package-archive");
        return downloadManager.enqueue(request);
    }

    /**
     * 通过ID获取已下载文件保存的路径(Uri形式)
     *
     * @param downLoadId Id
     * @return uri
     */
    public String getLocalUri(long downLoadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Raw local URI string; null when the cursor is null or no row matches.
                    return cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 通过ID获取已下载文件保存的路径(本地文件路径形式)
     *
     * @param downLoadId Id
     * @return file
     */
    public File getLocalFile(long downLoadId) {
        File result = null;
        // -1, the value used for no stored download, returns null without a query.
        if (downLoadId == -1) {
            return result;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downLoadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                // A null or empty local URI leaves the result null.
                if (!TextUtils.isEmpty(uri)) {
                    result = new File(Uri.parse(uri).getPath());
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 通过ID获取已下载文件的Uri
     *
     * @param downloadId Id
     * @return uri
     */

    public Uri getDownloadedUri(long downloadId) {
        // The manager returns null unless the download finished successfully.
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    /**
     * 获取DownloadManager
     *
     * @return .
     */
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * 通过Id获取DownloadManager相应的状态值
     *
     * @param downloadId downloadId
     * @return 状态值，查询不到时为-1
     */
    public int getStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // No DownloadManager status is -1, so callers can read -1 as no such download.
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * DownloadManager是否可用
     *
     * @return true是可用。false反之
     */
    public boolean isDownloadManagerEnabled() {
        boolean result = false;
        try {
            // Any enabled setting other than the three disabled ones, including the default,
            // counts as usable; a lookup error such as a missing provider package gives false.
            int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 打开系统的设置下载管理界面以启用DownloadManager
     */
    public void openDownloadSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the downloads provider's app-details screen so the user can re-enable it; NEW_TASK
        // is needed when starting from the application context.
        intent.setData(Uri.parse("package:com.android.providers.downloads"));
        appContext.startActivity(intent);
    }

}
