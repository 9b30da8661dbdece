package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK's API (see WXAPIFactory). */
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean sendReq(BaseReq request);
}
