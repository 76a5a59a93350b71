package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's click handler (see PushAgent). The push service hands a clicked
 * message to handleMessage; a message with a custom payload goes to dealWithCustomAction, which
 * the app overrides. Other click actions are not stood in: the app sends none.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        // This stub goes by custom alone, whereas Umeng's handler chooses by the message's
        // after_open action.
        if (msg.custom != null) {
            dealWithCustomAction(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
