/*
 * Drives the app-update download through the system DownloadManager. It enqueues the APK, saves
 * the download id in preferences under one key, and later reads that id back to decide whether to
 * install, download again or leave a running download alone. All methods are static and share the
 * static fields below, so the scheduler, handler and observer set by one call carry into the next.
 * Progress starts in startWithProgress and runs through the observer or direct polling to
 * sendProgress, which posts to the handler every two seconds; stopProgressTracking ends it.
 */
package com.talvirio.kaikaitravel.updata;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 下载Apk并显示进度。
 */
public class ApkDownloader {

    /**
     * Id whose progress the poller reports; set when a download is enqueued, or when
     * startWithProgress finds one still running.
     */
    private static long downloadId;
    private static DownloadManager downloadManager;
    /**
     * Created anew on each startWithProgress call; both startProgressPolling and ProgressObserver
     * schedule the poller on it, and shutting it down ends those repeating runs.
     */
    private static ScheduledExecutorService scheduler;
    /**
     * Only startWithProgress sets this, so sendProgress relies on that call having run first.
     */
    private static Handler handler;
    private static ProgressObserver progressObserver;
    private static ApkInstallReceiver installReceiver;

    /**
     * Reads the static fields on every run, so it always polls the current downloadId with the
     * current manager.
     */
    private static Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            sendProgress(downloadId, downloadManager);
        }
    };

    /**
     * 如果已下载，则直接安装
     */
    public static void startOrInstall(Context context, String url, String appName, String description) {
        // -1 means no download is recorded; enqueueApk is the only method here that stores an id.
        long id = PreferenceUtils.getLong("extra_download_id", -1L);
        if (id != -1) {
            DownloadTool downloadTool = DownloadTool.getInstance(context);
            int downloadStatus = downloadTool.getStatus(id);
            //下载完成了
            if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                File file = DownloadTool.getInstance(context).getLocalFile(id);
                //根据文件路径获取文件，判断文件是否存在
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    if (null != uri) {
                        // 读取保存的文件，读取安装包的包名和版本号，跟当前APP作比较
                        PackageInfo packageInfo = getArchivePackageInfo(context, uri.getPath());
                        // Installs only when the saved APK has this app's package name and a
                        // higher versionCode; otherwise the finished download is removed and
                        // control falls through to a fresh enqueue.
                        if (isNewerVersion(packageInfo, context)) {
                            //安装新版本
                            installApk(context, id);
                            return;
                        } else {
                            //移除下载
                            downloadTool.getDownloadManager().remove(id);
                        }
                    }
                }
                enqueueApk(context, url, appName, description);
            } else if (DownloadManager.STATUS_FAILED == downloadStatus) {
                enqueueApk(context, url, appName, description);
            } else {
                // Any other status, including -1 when the manager no longer knows the id, leaves
                // things as they are.
                Log.d(context.getPackageName(), "apk is already downloading");
            }
        } else {
            enqueueApk(context, url, appName, description);
        }
    }

    /**
     * 下载并报告下载进度
     */
    public static void startWithProgress(Context context, String url, String appName, String description, Handler handler) {
        // Handler, manager and a new scheduler are stored before branching because the poller and
        // the observer read them later.
        ApkDownloader.handler = handler;
        ApkDownloader.downloadManager = DownloadTool.getInstance(context).getDownloadManager();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        long id = PreferenceUtils.getLong("extra_download_id", -1L);
        if (id != -1) {
            DownloadTool downloadTool = DownloadTool.getInstance(context);
            int downloadStatus = downloadTool.getStatus(id);
            if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                // A successful download whose URI the system still resolves starts nothing; only a
                // null URI leads to a new download.
                Uri uri = downloadTool.getDownloadedUri(id);
                if (uri == null) {
                    // The observer is registered before enqueueing so that the new download's
                    // first change already starts polling.
                    registerProgressObserver(context, handler);
                    enqueueApk(context, url, appName, description);
                }
            } else if (DownloadManager.STATUS_FAILED == downloadStatus) {
                registerProgressObserver(context, handler);
                enqueueApk(context, url, appName, description);
            } else {
                // An unfinished download is adopted: its id becomes the polled id and polling
                // starts at once, without an observer.
                downloadId = id;
                startProgressPolling();
                Log.d(context.getPackageName(), "apk is already downloading");
            }
        } else {
            registerProgressObserver(context, handler);
            enqueueApk(context, url, appName, description);
        }
    }

    public static boolean isDownloading(Context context) {
        long id = PreferenceUtils.getLong("extra_download_id", -1L);
        if (id != -1) {
            DownloadTool downloadTool = DownloadTool.getInstance(context);
            int downloadStatus = downloadTool.getStatus(id);
            // Example: running or paused gives true, successful or failed gives false, and an
            // unknown id (getStatus returns -1) also gives true.
            return !(DownloadManager.STATUS_SUCCESSFUL == downloadStatus || DownloadManager.STATUS_FAILED == downloadStatus);
        }
        return false;
    }

    /**
     * True only when an install intent was started; an APK that is not newer is removed from the
     * manager and false is returned.
     */
    public static boolean installDownloadedApk(Context context) {
        long id = PreferenceUtils.getLong("extra_download_id", -1L);
        if (id != -1) {
            DownloadTool downloadTool = DownloadTool.getInstance(context);
            int downloadStatus = downloadTool.getStatus(id);
            if (DownloadManager.STATUS_SUCCESSFUL == downloadStatus) {
                File file = DownloadTool.getInstance(context).getLocalFile(id);
                //根据文件路径获取文件，判断文件是否存在
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    if (null != uri) {
                        // 读取保存的文件，读取安装包的包名和版本号，跟当前APP作比较
                        PackageInfo packageInfo = getArchivePackageInfo(context, uri.getPath());
                        if (isNewerVersion(packageInfo, context)) {
                            installApk(context, id);
                            return true;
                        } else {
                            downloadTool.getDownloadManager().remove(id);
                            return false;
                        }
                    }
                }

            }
        }
        return false;
    }


    private static void enqueueApk(Context context, String url, String appName, String description) {
        if (isSdCardMounted()) {
            // The fixed text becomes the notification description, and description becomes the APK
            // file name, as DownloadTool.enqueueDownload maps them.
            downloadId = DownloadTool.getInstance(context).enqueueDownload(url, appName, "下载完成后点击打开", description);
            PreferenceUtils.put("extra_download_id", downloadId);
            return;
        }
        // Without mounted external storage nothing is enqueued and the stored id is left
        // unchanged.
        Toast.makeText(context, "手机未安装SD卡，下载失败", Toast.LENGTH_LONG).show();
    }

    private static void installApk(Context context, long id) {
        File file = DownloadTool.getInstance(context).getLocalFile(id);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android N on, the file is shared through FileProvider with a read grant; older
            // versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //在AndroidManifest中的android:authorities值
                Uri apkUri = FileProvider.getUriForFile(context, "com.talvirio.kaikaitravel.fileprovider", file);
                //Granting Temporary Permissions to a URI
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }


    /**
     * 获取包的信息
     * PackageManager.GET_CONFIGURATIONS 程序的配置信息
     * PackageManager.GET_ACTIVITIES 程序的activity信息
     * PackageManager.GET_SERVICES 程序中的Service信息
     * PackageManager.GET_SIGNATURES 程序的签名信息
     * PackageManager.GET_PERMISSIONS 程序的权限
     */
    private static PackageInfo getArchivePackageInfo(Context ctx, String path) {
        //获取安装包文件的包信息
        PackageInfo packageInfo = ctx.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        // Null when the file cannot be parsed as a package; isNewerVersion treats null as not
        // newer.
        return packageInfo == null ? null : packageInfo;
    }

    private static boolean isNewerVersion(PackageInfo apkPackageInfo, Context context) {
        if (apkPackageInfo != null) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // An APK for any other package can never count as newer.
            if (packageName.equals(apkPackageInfo.packageName)) { //确保是自己程序的APK;
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    // Example: installed versionCode 12 and APK versionCode 13 gives true; an APK
                    // with versionCode 12 gives false.
                    if (apkPackageInfo.versionCode > packageInfo.versionCode) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }


    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 删除已下载过时的的Apk文件
     */
    public static void deleteStaleApk(Context context) {
        // The path comes from a preference key separate from the download id; when it is absent
        // nothing is deleted.
        String path = PreferenceUtils.getString("kaikaichuxingApk", null);
        if (path != null) {
            File file = new File(path);
            if (file != null && file.exists()) {
                PackageInfo packageInfo = getArchivePackageInfo(context, path);
                // Unparsable files, other packages and APKs that are not newer are deleted; a
                // newer APK is kept for installing.
                if (!isNewerVersion(packageInfo, context)) {
                    file.delete();
                    Log.e("----", "已删除");
                }
            }
        }
    }

    private static void registerProgressObserver(Context context, Handler handler) {
        progressObserver = new ProgressObserver(handler, progressPoller, scheduler);
        Uri uri = Uri.parse("content://downloads/my_downloads");
        context.getContentResolver().registerContentObserver(uri, false, progressObserver);
    }

    private static void startProgressPolling() {
        scheduler.scheduleAtFixedRate(progressPoller, 0, 2, TimeUnit.SECONDS);
    }

    public static void registerInstallReceiver(Context context) {
        installReceiver = new ApkInstallReceiver();
        // Only the latest receiver is kept in the field, so unregistering pairs with the last
        // registration.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(installReceiver, intentFilter);
    }

    public static void unregisterInstallReceiver(Context context) {
        if (installReceiver != null) {
            context.unregisterReceiver(installReceiver);
        }
        stopProgressTracking(context);
    }

    public static void stopProgressTracking(Context context) {
        if (scheduler != null && !scheduler.isShutdown()) {
            // Shutdown cancels the periodic poller; a shut-down scheduler rejects new tasks, so
            // only a later startWithProgress can resume polling.
            scheduler.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressObserver != null) {
            context.getContentResolver().unregisterContentObserver(progressObserver);
        }
    }

    /**
     * 向Handler发送下载进度
     *
     * @param downloadId      downloadId
     * @param downloadManager downloadManager
     */
    private static void sendProgress(long downloadId, DownloadManager downloadManager) {
        //下载信息存放在progressInfo
        int[] progressInfo = queryProgress(downloadId, downloadManager);
        // What is 1, arg1 is the bytes downloaded so far, arg2 is the total size, and obj is the
        // status boxed as an Integer.
        handler.sendMessage(handler.obtainMessage(1, progressInfo[0], progressInfo[1], progressInfo[2]));
    }

    private static int[] queryProgress(long downloadId, DownloadManager downloadManager) {
        int[] progress = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // The manager reports a total of -1 until the size is known, the same value the
                // receiver gets when no row is found.
                progress[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                progress[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                progress[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return progress;
    }
}
