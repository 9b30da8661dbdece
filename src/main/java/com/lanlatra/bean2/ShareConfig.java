/*
 * A lazily created singleton that looks up the QQ app id in the default MMKV store on the first
 * call and caches it. When the stored value is missing or empty, it falls back to a placeholder
 * constant.
 */
package com.lanlatra.bean2;

import com.tencent.mmkv.MMKV;

public class ShareConfig {
    private volatile String currentQQAppId;
    private volatile String currentWxAppId;
    private static volatile ShareConfig sInstance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static ShareConfig getInstance() {
        if (sInstance == null) {
            synchronized (ShareConfig.class) {
                if (sInstance == null) {
                     sInstance = new ShareConfig();
                }
            }
        }
        return sInstance;
    }

    public synchronized String getQQAppId() {
        String result;
        // The value is resolved only once. This class never resets currentQQAppId, so later writes
        // to the MMKV key are not picked up.
        if (currentQQAppId == null) {
            MMKV mmkv = MMKV.defaultMMKV();
            result = mmkv.decodeString("qq_appid", null);
            if (result == null || result.isEmpty()) {
                result =  "YOUR_QQ_APP_ID"; // 默认
            }
            currentQQAppId = result;
        } else {
            result = currentQQAppId;
        }
        return  result;
    }
}
