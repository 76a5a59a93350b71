/*
 * On each connectivity broadcast, reads the current network state through ActivityUtil. It then
 * posts a NetStateEvent carrying that state and a connected flag on the default EventBus.
 */
package com.talvirio.kaikaitravel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.main.event.NetStateEvent;
import com.talvirio.kaikaitravel.utils.ActivityUtil;

import de.greenrobot.event.EventBus;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int netState = ActivityUtil.getNetState(context);
        String netName = ActivityUtil.getNetStateName(netState);
        NetStateEvent netStateEvent = new NetStateEvent(netState, ActivityUtil.isNetworkConnected(context));
        EventBus.getDefault().post(netStateEvent);
    }
}
