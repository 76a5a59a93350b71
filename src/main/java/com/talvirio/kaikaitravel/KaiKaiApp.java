/*
 * Sets up process-wide services once in onCreate and exposes them through static fields. These are
 * the app context, an OkHttp client with TLS and a cookie store that accepts every cookie, a
 * Volley queue that sends its requests through that client, image loading, analytics, push click
 * handling and a database session. It also holds state shared by the activities: the default city
 * and coordinates, the current member, a weakly held list of registered activities, and the exit
 * flag that MainActivity uses for its press-back-twice exit.
 */
package com.talvirio.kaikaitravel;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.talvirio.kaikaitravel.bo.Member;
import com.talvirio.kaikaitravel.common.OkHttpStack;
import com.talvirio.kaikaitravel.common.PersistentCookieStore;
import com.talvirio.kaikaitravel.gen.DaoMaster;
import com.talvirio.kaikaitravel.gen.AppDaoSession;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseBo;
import com.talvirio.kaikaitravel.push.PushClickHandler;
import com.talvirio.kaikaitravel.utils.ActivityLifecycleTracker;
import com.talvirio.kaikaitravel.utils.CacheHelper;
import com.talvirio.kaikaitravel.utils.ChannelUtils;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.utils.ImageHelper;

import java.lang.ref.WeakReference;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;

public class KaiKaiApp extends MultiDexApplication {
    /**
     * 上下文.
     */
    public static Context appContext;
    public static RequestQueue volleyQueue;
    public static OkHttpClient okHttpClient;
    public static LeaseBo leaseBo;
    public static String qiniuTokenUrl = "";
    public static String imageBaseUrl = "";
    public static Member currentMember;
    private static KaiKaiApp instance;
    /**
     * Weak references let a registered activity be collected without being unregistered; cleared
     * entries stay in the list until finishAllActivities removes them.
     */
    private static List<WeakReference<Activity>> activities = new LinkedList<WeakReference<Activity>>();
    public static String defaultCity = "长春市";
    public static String cityPinyin = "changchun";
    public static String platform = "android";
    public static boolean debugMode = false;
    // 默认长春市坐标
    public static Double defaultLatitude = 43.832481;
    public static Double defaultLongitude = 125.164287;
    /**
     * Shared across activities and threads. MainActivity sets it on the first back press, and a
     * delayed task clears it five seconds later.
     */
    private static AtomicReference<Boolean> exitPending = new AtomicReference<Boolean>(false);

    public static boolean isExitPending() {
        Boolean val = exitPending.get();
        // A null stored value reads as false.
        return null == val ? false : val;
    }

    public static KaiKaiApp getInstance() {
        return instance;
    }

    public static void setExitPending(boolean v) {
        exitPending.set(v);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so getAppContext and getInstance return this object to
        // code that runs after this point.
        appContext = this;
        instance = this;
        Fresco.initialize(this);
        CacheHelper.init(this);
        qiniuTokenUrl = "https://wechat.carshare.example/wechat/cdn/qiniu/getToken.do";
        imageBaseUrl = "https://res.carshare.example/";
        ImageHelper.getImageLoader(this);
        // The channel id, "0" by default, becomes the code recordChannelInfo sends and is also
        // stored under channelId below.
        ApiEndpoints.defaultCode = getChannelId();
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        PushAgent.getInstance(this).setNotificationClickHandler(new PushClickHandler());
        PreferenceUtils.put("channelId", getChannelId());
        okHttpClient = new OkHttpClient();
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and random source. If this throws, the client keeps its own socket factory.
            sc.init(null, null, null);
            okHttpClient.setSslSocketFactory(sc.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // https initialization failed
            e.printStackTrace();
        }
        // CookiePolicy.ACCEPT_ALL takes cookies from every server into PersistentCookieStore. The
        // Volley queue below is built on this same client, so Volley requests share this cookie
        // and TLS setup.
        okHttpClient.setCookieHandler(new CookieManager(new PersistentCookieStore(
                getApplicationContext()), CookiePolicy.ACCEPT_ALL));
        volleyQueue = Volley.newRequestQueue(this, new OkHttpStack(okHttpClient));

        // 数据库
        initDatabase();

        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance(this));
    }

    private String getChannelId() {
        return ChannelUtils.getChannel(getApplicationContext(), "0");
    }

    /**
     * Null activities are ignored.
     */
    public static void registerActivity(Activity act) {
        if (act != null) {
            activities.add(new WeakReference<Activity>(act));
        }
    }

    /**
     * Finishes each activity still alive and removes every entry, including already-collected
     * ones, so the list is empty afterwards.
     */
    public static void finishAllActivities() {
        Iterator<WeakReference<Activity>> iter = activities.iterator();
        while (iter.hasNext()) {
            Activity a = iter.next().get();
            if (a != null) {
                a.finish();
            }
            iter.remove();
        }
    }

    // ------------------------------ DATABASE ----------------------

    private DaoMaster daoMaster;

    private AppDaoSession daoSession;

    private SQLiteDatabase database;
    private DaoMaster.DevOpenHelper dbHelper;

    private void initDatabase() {
        // getWritableDatabase opens or creates the file synchronously, here on the main thread
        // during onCreate; getDaoSession returns null until this has run.
        dbHelper = new DaoMaster.DevOpenHelper(this, "kaikaichuxing_address", null);
        database = dbHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public AppDaoSession getDaoSession() {
        return daoSession;
    }

    // ------------------- UTILS ------------------------------------------

    public static Context getAppContext() {
        return appContext;
    }
}
