package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for ShareSDK's WeChat entry activity base; WeChat never starts it here.
 */
public class WechatHandlerActivity extends Activity {
}
