package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK's message (see openapi.WXAPIFactory). */
public final class WXMediaMessage {
    public final WXImageObject mediaObject;
    public byte[] thumbData;

    public WXMediaMessage(WXImageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
