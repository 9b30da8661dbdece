/*
 * Shares a bitmap to WeChat chats or Moments, to QQ or Qzone, or to any app through the system
 * chooser, and also copies links, opens the poster creator and shows a bottom panel of platforms
 * read from a raw JSON resource. Outcomes go through result to the hosting activity when it
 * implements ShareService.Callback. The value is the boolean from the WeChat send, a QQ listener's
 * answer, or false when the needed app is absent. QQ and the chooser first write the image as a
 * PNG under the cache directory, while WeChat sends the bitmap itself with a small JPEG thumbnail.
 * The host passes its activity results to onActivityResult so QQ answers reach result.
 */
package com.lanlatra.share.impl

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.lanlatra.basic.util.getActivity
import com.lanlatra.basic.util.showToast
import com.lanlatra.bean2.ShareConfig
import com.lanlatra.bean2.SharePlatform
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.share.api.ShareService
import com.lanlatra.video.modules_index.R
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONArray

class ShareServiceImpl : ShareService {

    /**
     * Finds the activity behind context; if there is none, or it doesn't implement
     * ShareService.Callback, the outcome is silently dropped.
     */
    private fun result(context: Context, success: Boolean) {
        (context.getActivity() as? ShareService.Callback)?.onShareResult(success)
    }

    /**
     * Each JSON entry needs string keys id, name and icon, resolved by name to an id resource and
     * a drawable in the app's package; getIdentifier gives 0 for unknown names, which leaves the
     * row without an id or icon. The host hears onShareDialogShow before the dialog appears and
     * onShareDialogDismiss on any close, including after a row tap.
     */
    override fun showSharePanel(context: Context, callback: (SharePlatform) -> Unit, platformsRes: Int) {
        // Reads the whole raw resource as text; a malformed array throws JSONException here,
        // before any dialog exists.
        val json = JSONArray(context.resources.openRawResource(platformsRes).bufferedReader().readText())
        val dialog = Dialog(context)
        val panel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (i in 0 until json.length()) {
            val item = json.getJSONObject(i)
            val res = context.resources
            val platform = SharePlatform(
                res.getIdentifier(item.getString("id"), "id", context.packageName),
                item.getString("name"),
                res.getIdentifier(item.getString("icon"), "drawable", context.packageName)
            )
            panel.addView(TextView(context).apply {
                id = platform.id
                text = platform.name
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = 16
                setPadding(32, 24, 32, 24)
                setCompoundDrawablesWithIntrinsicBounds(platform.icon, 0, 0, 0)
                setOnClickListener {
                    // Any choice closes the panel, so the callback runs with the dialog already
                    // going away.
                    dialog.dismiss()
                    callback(platform)
                }
            })
        }
        dialog.setContentView(ScrollView(context).apply { addView(panel) })
        dialog.window?.setGravity(Gravity.BOTTOM)
        val host = context.getActivity() as? ShareService.Callback
        dialog.setOnDismissListener { host?.onShareDialogDismiss() }
        host?.onShareDialogShow()
        dialog.show()
    }

    /**
     * The share dialog is the panel built from the full platform list resource.
     */
    override fun showShareDialog(context: Context, callback: (SharePlatform) -> Unit) =
        showSharePanel(context, callback, R.raw.thirty_share_platform_full_popularize)

    /**
     * Shares to the scene given, chat or timeline; result gets the boolean sendReq returns, and a
     * missing WeChat app gives a toast and false instead.
     */
    private fun wechat(context: Context, bitmap: Bitmap, scene: Int) {
        val api = WXAPIFactory.createWXAPI(context, ConfigBean.getConfig().wechapAppid, true)
        if (!api.isWXAppInstalled) {
            context.showToast("请先安装微信")
            result(context, false)
            return
        }
        // The thumbnail is 120 px wide with the height scaled in integer math: a 1080×1920 bitmap
        // gives 120×(230400/1080)=120×213, stored as JPEG at quality 80.
        val thumb = ByteArrayOutputStream().also {
            Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.height / bitmap.width, true)
                .compress(Bitmap.CompressFormat.JPEG, 80, it)
        }
        val request = SendMessageToWX.Req().apply {
            // The timestamp makes each request's transaction id differ from the one before.
            transaction = "img${System.currentTimeMillis()}"
            message = WXMediaMessage(WXImageObject(bitmap)).apply { thumbData = thumb.toByteArray() }
            this.scene = scene
        }
        result(context, api.sendReq(request))
    }

    override fun shareToWechat(context: Context, bitmap: Bitmap, suffix: String?) =
        wechat(context, bitmap, SendMessageToWX.Req.WXSceneSession)

    override fun shareToMoments(context: Context, bitmap: Bitmap, suffix: String?) =
        wechat(context, bitmap, SendMessageToWX.Req.WXSceneTimeline)

    /**
     * Writes cacheDir/share/share_<suffix>.png, using "image" when suffix is null; sharing again
     * with the same suffix overwrites the same file.
     */
    private fun save(context: Context, bitmap: Bitmap, suffix: String?): File {
        val file = File(File(context.cacheDir, "share").apply { mkdirs() }, "share_${suffix ?: "image"}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * The SDK calls need an Activity, so a context without one is handled like QQ being absent: a
     * toast and a false result. Otherwise the outcome arrives later through the listener.
     */
    private fun qq(context: Context, bitmap: Bitmap, suffix: String?, qzone: Boolean) {
        val tencent = Tencent.createInstance(ShareConfig.getInstance().qqAppId, context)
        val activity = context.getActivity()
        if (activity == null || !tencent.isQQInstalled(context)) {
            context.showToast("请先安装QQ")
            result(context, false)
            return
        }
        val params = Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            // QQ gets the image as a local file path, so the PNG is written before the request is
            // made.
            putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, save(context, bitmap, suffix).absolutePath)
        }
        val listener = qqListener(context)
        if (qzone) tencent.publishToQzone(activity, params, listener) else tencent.shareToQQ(activity, params, listener)
    }

    /**
     * Complete reports true; error and cancel both report false.
     */
    private fun qqListener(context: Context) = object : IUiListener {
        override fun onComplete(response: Any?) = result(context, true)
        override fun onError(error: UiError?) = result(context, false)
        override fun onCancel() = result(context, false)
    }

    override fun shareToQQ(context: Context, bitmap: Bitmap, suffix: String?) = qq(context, bitmap, suffix, false)

    override fun shareToQzone(context: Context, bitmap: Bitmap, suffix: String?) = qq(context, bitmap, suffix, true)

    /**
     * Exposes the saved PNG through the FileProvider with authority <package>.fileprovider, whose
     * declared paths must cover the cache share folder; the read grant lets the chosen app open
     * the URI. No result is reported for this route.
     */
    override fun shareToMore(context: Context, bitmap: Bitmap, suffix: String?) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", save(context, bitmap, suffix))
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, "分享到").apply {
            // Starting an activity from a non-activity context needs NEW_TASK, or startActivity
            // throws.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * Copies url as plain text with the label "link", then shows a confirmation toast.
     */
    override fun copyLink(context: Context, url: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", url))
        context.showToast("链接已复制")
    }

    /** The poster creator lies outside this program; it answers request 109 when a poster was shared. */
    override fun createPoster(context: Context, callbackClassName: String, data: Any?) {
        // data is turned into JSON with Gson and passed as a string; callbackClassName goes under
        // "callback" unchanged.
        val postcard = ARouter.getInstance().build("/share/poster_creator")
            .withString("callback", callbackClassName).withString("data", Gson().toJson(data))
        val activity = context.getActivity()
        // Only an activity can receive the result, so without one the creator opens with no
        // request code.
        if (activity != null) postcard.navigation(activity, 109) else postcard.navigation(context)
    }

    override fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        // A fresh listener is made each time; it still reports through result to this context's
        // activity.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener(context))
    }
}
