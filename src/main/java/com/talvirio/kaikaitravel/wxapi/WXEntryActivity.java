/*
 * Handles messages that WeChat passes to the app through the ShareSDK handler base class: a
 * request from WeChat just relaunches this app through its own launch intent, while a show-message
 * request carrying an app-extend payload displays that payload's extra info as a short toast.
 */
package com.talvirio.kaikaitravel.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * 微信快速接入必须要包此类
 */
public class WXEntryActivity extends WechatHandlerActivity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }

    /**
     * 显示额外的信息
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Any other payload type, or a null message or media object, is ignored without feedback.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
