package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Stand-in for ShareSDK's WeChat entry activity base. WeChat starts the app's
 * wxapi.WXEntryActivity with a request in the intent's extras, in the form the WeChat SDK
 * stand-in uses (com.tencent.mm.sdk.openapi.WXAPIFactory): command type 3 asks the app for a
 * message, 4 shows the app's message, whose app-extend info comes as its own extra. The request
 * goes to onGetMessageFromWXReq or onShowMessageFromWXReq, and the screen closes.
 */
public class WechatHandlerActivity extends Activity {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
    private static final int TYPE_GET_MESSAGE = 3;
    private static final int TYPE_SHOW_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        if (getIntent().hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
            msg.mediaObject = object;
        }
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        if (type == TYPE_GET_MESSAGE) {
            onGetMessageFromWXReq(msg);
        } else if (type == TYPE_SHOW_MESSAGE) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    /** WeChat asks the app for a message to send. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message the app sent. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
