package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the ShareSDK 微信好友 platform; the app only reads its name.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
