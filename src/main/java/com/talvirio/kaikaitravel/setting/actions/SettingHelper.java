/*
 * Static helpers for the settings screen. They cover login-gated navigation through LoginManager,
 * opening the app store listing, reading the installed version name, and opening the about page in
 * WebActivity. The methods share no state and can be called in any order.
 */
package com.talvirio.kaikaitravel.setting.actions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;
import com.talvirio.kaikaitravel.WebActivity;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.login.entry.LoginManager;
import com.talvirio.kaikaitravel.utils.MemberUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

public class SettingHelper {

    /**
     * Unlike AccountNavigator.openAccountPage, this goes through LoginManager.login rather than
     * MemberUtils and records no analytics event.
     */
    public static void startPageIfLoggedIn(Activity activity, boolean needLogin, Class toActivity){
        if(needLogin){
            if(!MemberUtils.isLogin()){
                LoginManager.login(activity);
            }else{
                activity.startActivity(new Intent(activity,toActivity));
            }
        }else{
            activity.startActivity(new Intent(activity,toActivity));
        }
    }


    //跳转应用市场评分
    public static void rateApp(final Activity activity){
        MobclickAgent.onEvent(activity, "evaluate_click");
        try {
            // The market: URI targets this app's own package. If no store app can handle it,
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // toast.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ApiRequests.showToast(activity,"请在本手机安装应用市场");
        }
    }


    /**
     * Returns null when the package lookup throws NameNotFoundException, which is swallowed, so
     * callers must handle a null version.
     */
    public static String getVersionName(Activity activity) {
        PackageInfo info = null;
        String version = null;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }


    public static void openAbout(final Activity activity){
        // The coordinates are read from the "longitude" and "latitude" preferences with an empty
        // default, so missing values produce "&lng=&lat=" in the URL.
        String url = "https://m.travel.example/user/settings/about?inapp=android"+"&lng="+ PreferenceUtils.getString("longitude","")+"&lat="+PreferenceUtils.getString("latitude","");
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title", "关于易途");
        intent.putExtra("isBannerFlag",1);
        intent.putExtra("contentText","易途，您身边的朋友...");
        activity.startActivity(intent);

    }
}
