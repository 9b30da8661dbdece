/*
 * Update download dialog that listens to UpdateDownloader and swaps between a progress bar and a
 * status text. onProgress fills the bar, onStatusText and onDownloadStateChanged(false) replace it
 * with the text, and onDownloadStateChanged(true) brings the bar back. The chainable setters fill
 * in info, tips and click handlers, and the close button can be hidden. Size and position are
 * fixed in init, where night mode also dims the bar.
 */
package com.lanlatra.video.widget

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.azhon.appupdate.utils.ScreenUtil
import com.lanlatra.basic.dialog.BaseDialog
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.basic.util.applyAlpha
import com.lanlatra.video.modules_index.R
import support.common.update.download.UpdateDownloader
import support.view.binding.delegate.bindView

class UpdateProgressDialog(context: Context) : BaseDialog(context), UpdateDownloader.Listener {

    private val infoText by bindView<TextView>(R.id.tv_info)

    private val tipsText by bindView<TextView>(R.id.tv_tips)

    private val updateText by bindView<TextView>(R.id.tv_update)

    private val backgroundImage by bindView<ImageView>(R.id.iv_bg)

    private val progressBar by bindView<MyProgress>(R.id.np_bar_new)

    private val closeButton by bindView<ImageButton>(R.id.ib_close_new)

    init {
        // The content view is set first because the bound views are looked up in it.
        setContentView(R.layout.dialog_download_cartoon)
        // Outside taps do not dismiss it.
        setCanceledOnTouchOutside(false)

        if (NightModeUtils.isNightMode(context)) {
            progressBar.applyAlpha(0.65f)
        }

        val attributes = window.attributes
        // Width is 70% of the screen width; height keeps a 2:1 ratio, so 1080 gives 756 by
        // 378.
        attributes.width = (ScreenUtil.getWith(context) * 0.7f).toInt()
        attributes.height = (attributes.width * 120.0f / 240.0f).toInt()
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes

        // Raised above its siblings so it draws on top.
        closeButton.bringToFront()

    }

    override fun onProgress(percent: Int) {
        Log.i("dev", "pross==" + percent)
        // Max is reset to 100 on each call so percent maps directly onto the bar, for example 42
        // fills 42%.
        progressBar.max = 100
        progressBar.progress = percent

    }

    override fun onStatusText(text: CharSequence?) {
        // The text stays in place of the bar until onDownloadStateChanged(true).
        updateText.text = text
        updateText.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    fun setCloseHidden(hidden: Boolean): UpdateProgressDialog {
        Log.i("dev", "boolean=====" + hidden)
        if (hidden) {
            closeButton.visibility = View.GONE
        } else {
            closeButton.visibility = View.VISIBLE
        }
        return this
    }

    fun setInfo(info: CharSequence?): UpdateProgressDialog {
        infoText.text = info
        return this
    }

    fun setTips(tips: CharSequence?): UpdateProgressDialog {
        tipsText.text = tips
        return this
    }

    fun setCloseClickListener(onClickListener: View.OnClickListener): UpdateProgressDialog {
        closeButton.setOnClickListener(onClickListener)
        return this
    }

    override fun onDownloadStateChanged(downloading: Boolean) {
        Log.i("dev", "boolean++++=====" + downloading)
        if (downloading) {
            progressBar.visibility = View.VISIBLE
            updateText.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            updateText.visibility = View.VISIBLE
        }

    }

    fun setUpdateClickListener(onClickListener: View.OnClickListener): UpdateProgressDialog {
        // The status text itself is the tap target.
        updateText.setOnClickListener(onClickListener)
        return this
    }

}
