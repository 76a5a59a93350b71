package cn.sharesdk.wechat.moments;

/**
 * Stand-in for the ShareSDK 微信朋友圈 platform; the app only reads its name.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
