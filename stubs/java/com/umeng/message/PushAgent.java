package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push: the served com.umeng.sdk:push fails bytecode verification under
 * Robolectric (VerifyError as soon as PushAgent, UMessage or UmengNotifyClickActivity load). The
 * agent keeps the click handler the app registers; the push service, on a notification click,
 * takes it from getNotificationClickHandler() and calls its handleMessage.
 */
public class PushAgent {
    private static PushAgent instance;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** The push service's side: the handler a clicked notification is handed to. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
