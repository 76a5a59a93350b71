package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the ShareSDK QQ platform; the app only reads its name.
 */
public class QQ {
    public static final String NAME = "QQ";
}
