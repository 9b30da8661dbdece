package com.lanlatra.video.widget

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanlatra.video.modules_index.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateProgressDialogTest {
    @Test
    fun progressStatusStateAndClicks() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        val dialog = UpdateProgressDialog(activity).setInfo("发现新版本 2.0.0").setTips("修复已知问题")
            .setCloseClickListener { clicks += "close" }.setUpdateClickListener { clicks += "update" }
        dialog.show()
        val progress = dialog.findViewById<MyProgress>(R.id.np_bar_new)
        val update = dialog.findViewById<TextView>(R.id.tv_update)

        dialog.onDownloadStateChanged(true)
        dialog.onProgress(40)
        assertEquals(40 to 100, progress.progress to progress.max)
        assertEquals(View.VISIBLE to View.GONE, progress.visibility to update.visibility)
        dialog.onStatusText("下载失败，点击重试")
        assertEquals(View.GONE to View.VISIBLE, progress.visibility to update.visibility)
        assertEquals("下载失败，点击重试", update.text.toString())

        update.performClick()
        dialog.findViewById<View>(R.id.ib_close_new).performClick()
        assertEquals(listOf("update", "close"), clicks)
        dialog.setCloseVisible(true)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ib_close_new).visibility)
        assertEquals((activity.resources.displayMetrics.widthPixels * 0.7f).toInt(), dialog.window!!.attributes.width)
    }
}
