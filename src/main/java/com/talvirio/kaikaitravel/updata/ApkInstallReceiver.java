/*
 * Handles a download-finished broadcast by comparing its download id with the one stored under
 * "extra_download_id". On a match it saves the downloaded file's path and calls
 * ApkDownloader.installDownloadedApk.
 */
package com.talvirio.kaikaitravel.updata;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import java.io.File;

/**
 * 下载完成广播：是本应用下载的安装包时记下文件路径（下次启动时删除过时的安装包）并安装新版本。
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // −1 is the default on both sides, so checking it first stops a missing extra from
        // matching a missing stored id.
        if (id == -1L || id != PreferenceUtils.getLong("extra_download_id", -1L)) {
            return;
        }
        File file = DownloadTool.getInstance(context).getLocalFile(id);
        // With no local file the path is not saved, but installation is still called.
        if (file != null) {
            PreferenceUtils.put("kaikaichuxingApk", file.getPath());
        }
        ApkDownloader.installDownloadedApk(context);
    }
}
