package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat app-extend media: extra info for the app.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
