package com.talvirio.kaikaitravel.utils;

import android.app.Activity;

import com.talvirio.kaikaitravel.KaiKaiApp;
import com.talvirio.kaikaitravel.common.ApiRequests;
import com.talvirio.kaikaitravel.event.EnergyLoginChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Signs the member out on this device: forgets the member and both sessions, tells the open
 * screens and closes the screen it was started from.
 */
public class LogoutHelper {
    private final Activity activity;

    public LogoutHelper(Activity activity) {
        this.activity = activity;
    }

    public void logout() {
        // Member data and the session are cleared before anyone is told about the sign-out.
        MemberUtils.saveMemberInfo(false, null);
        MemberUtils.setXiaoJsessionId("");
        KaiKaiApp.currentMember = null;
        // Posted after the member is cleared, so listeners already see no member.
        EventBus.getDefault().post(new EnergyLoginChangedEvent(false, "已退出登录"));
        ApiRequests.showToast(activity, "已退出登录");
        // Last, so the toast is made while the activity is still open.
        activity.finish();
    }
}
