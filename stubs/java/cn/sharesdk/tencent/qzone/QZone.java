package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for the ShareSDK QQ空间 platform; the app only reads its name.
 */
public class QZone {
    public static final String NAME = "QZone";
}
