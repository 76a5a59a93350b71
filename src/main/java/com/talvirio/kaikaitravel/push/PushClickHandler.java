/*
 * Handles a tapped notification's custom action by turning the message's custom payload into an
 * Intent through CacheHelper and starting that Intent from the given context.
 */
package com.talvirio.kaikaitravel.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.talvirio.kaikaitravel.utils.CacheHelper;

public class PushClickHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage message) {
        Intent gotoIntent = CacheHelper.buildPushIntent(context, message.custom);
        context.startActivity(gotoIntent);
    }
}
