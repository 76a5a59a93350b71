package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for a WeChat SDK request.
 */
public abstract class BaseReq {
}
