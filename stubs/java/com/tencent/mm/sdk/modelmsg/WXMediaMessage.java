package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for a WeChat message and the media it carries.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
