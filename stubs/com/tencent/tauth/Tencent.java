package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK (a social service that is not served): it tells whether QQ is
 * installed, and a share to an installed QQ is reported complete.
 */
public final class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reports complete at once and shares nothing, even when QQ is missing.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(null);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(null);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
