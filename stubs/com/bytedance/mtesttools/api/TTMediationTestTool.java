package com.bytedance.mtesttools.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

/**
 * Stand-in for the ad SDK's mediation test tool (an ad service that is not rebuilt here): it only
 * tells that no ad network is set up for testing.
 */
public final class TTMediationTestTool {
    public interface ImageCallback {
        void loadImage(ImageView imageView, String path);
    }

    public static void launchTestTools(Activity activity, ImageCallback imageCallback) {
        if (activity != null) {
            new AlertDialog.Builder(activity).setTitle("广告测试工具").setMessage("没有可测试的广告平台")
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
