/*
 * Asks the server for the latest version and passes the result to a callback, then offers download
 * and install entry points that forward to ApkDownloader. checkVersion sends the installed
 * versionCode with fixed client, channel and business parameters. A 200 response with parsed data
 * goes to versionCallback, or to fallbackCallback when none is set. downloadApk gives a
 * notification-only download that may install an APK already downloaded, while
 * downloadApkWithHandler also sends progress messages; both first check that the download service
 * is enabled. The static methods forward receiver registration and cleanup to the owner's
 * lifecycle.
 */
package com.talvirio.kaikaitravel.updata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.android.volley.Response;
import com.talvirio.kaikaitravel.ApiEndpoints;
import com.talvirio.kaikaitravel.bo.VersionInfoBo;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器请求软件最新版本，并提供相应的apk下载和安装策略
 */
public class UpdateChecker {
    private Context context;
    public static final int DEFAULT_FLAG = 1;
    private VersionCallback versionCallback;
    /**
     * Used only when versionCallback is null and a successful response was parsed.
     */
    private FallbackVersionCallback fallbackCallback;

    public void setVersionCallback(VersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    /**
     * 未设置VersionCallback时使用的回调
     */
    public void setFallbackCallback(FallbackVersionCallback fallbackVersionCallback) {
        this.fallbackCallback = fallbackVersionCallback;
    }

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void checkVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "android");
        // The value sent is the installed versionCode as a string, or empty when the lookup fails.
        params.put("version", getVersionName());
        params.put("channel", ApiEndpoints.defaultCode);
        params.put("businessType", "member");
        ApiRequests.sendFormRequest(this, 0, "https://api.example/configs/api/v1.0/app/versions", params, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseContent) {
                int responseCode = JsonUtils.getResponseCode(responseContent);
                // Success is judged by the code in the response body, not by the HTTP status.
                if (responseCode == 200) { //获取数据成功
                    VersionInfoBo data = JsonUtils.parseResponseData(responseContent, VersionInfoBo.class);
                    if (data != null) {
                        String upgradeType = data.getUpgradeType();
                        if (versionCallback != null) {
                            versionCallback.onVersionReceived(upgradeType, data);
                        } else {
                            fallbackCallback.onFallbackVersionReceived(upgradeType, data);
                        }
                    } else {
                        // Unparsable data and non-200 codes reach versionCallback as an empty flag
                        // with null info; fallbackCallback is not told about these.
                        if (versionCallback != null) {
                            versionCallback.onVersionReceived("", null);
                        }
                    }
                } else {
                    Log.i("UpdataApp", JsonUtils.getResponseMsg(responseContent));
                    if (versionCallback != null) {
                        versionCallback.onVersionReceived("", null);
                    }
                }
            }
        }, true);
    }

    public void downloadApk(String downloadUrl) {
        if (downloadUrl != null) {
            if (DownloadTool.getInstance(context).isDownloadManagerEnabled()) {
                // The two fixed strings become the notification title and the APK file name base.
                ApkDownloader.startOrInstall(context, downloadUrl, "畅游", "mobility_app");
            } else {
                // When the service is disabled nothing is downloaded; the user goes to its
                // settings, and the download must be requested again afterwards.
                DownloadTool.getInstance(context).openDownloadSettings();
            }
        }
    }

    public void downloadApkWithHandler(String downloadUrl, Handler handler) {
        if (downloadUrl != null) {
            if (DownloadTool.getInstance(context).isDownloadManagerEnabled()) {
                System.out.println("不禁用===============");
                // The handler receives the messages built by ApkDownloader.sendProgress.
                ApkDownloader.startWithProgress(context, downloadUrl, "畅游", "mobility_app", handler);
            } else {
                System.out.println("禁用===============");
                DownloadTool.getInstance(context).openDownloadSettings();
            }
        }
    }

    public boolean isDownloading() {
        return ApkDownloader.isDownloading(context);
    }

    public boolean installDownloadedApk() {
        return ApkDownloader.installDownloadedApk(context);
    }

    private String getVersionName() {
        PackageInfo packageInfo;
        String versionCode = "";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void registerInstallReceiver(Context context) {
        ApkDownloader.registerInstallReceiver(context);
    }

    public static void deleteStaleApk(Context context) {
        ApkDownloader.deleteStaleApk(context);
    }

    /**
     * Also stops progress tracking, because ApkDownloader.unregisterInstallReceiver calls
     * stopProgressTracking.
     */
    public static void unregisterReceivers(Context context) {
        ApkDownloader.unregisterInstallReceiver(context);
    }

    public interface VersionCallback {
        /**
         * 后台版本返回回调
         * @param flag 升级类型
         * @param versionInfo 版本对象返回
         */
        void onVersionReceived(String flag, VersionInfoBo versionInfo);
    }

    public interface FallbackVersionCallback {
        void onFallbackVersionReceived(String flag, VersionInfoBo versionInfo);
    }


}
