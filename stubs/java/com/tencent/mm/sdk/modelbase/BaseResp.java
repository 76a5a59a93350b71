package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for a WeChat SDK result: errCode 0 is success, -2 the user cancelled.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
