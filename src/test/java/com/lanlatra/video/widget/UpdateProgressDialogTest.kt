/*
 * Runs the update prompt end to end under Robolectric against the local BackendServer. The test
 * launches MainActivity, waits for one UpdateProgressDialog and checks its texts and close button.
 * It then taps the update view, waits for the download to finish, and checks the progress bar and
 * the size of the downloaded file. Finally it closes the dialog, calls appIsCurrent and launches
 * again, expecting a fresh update check but no second dialog.
 */
package com.lanlatra.video.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.lanlatra.appIsCurrent
import com.lanlatra.finishInFlightWork
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules_index.R
import com.lanlatra.waitUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UpdateProgressDialogTest {
    @After
    fun tearDown() = finishInFlightWork()

    /**
     * Filters Robolectric's record of shown dialogs down to update dialogs; the test uses it to
     * wait for the first one and to count them at the end.
     */
    private fun updateDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<UpdateProgressDialog>()

    @Test
    fun anOlderAppOffersTheUpdateAndDownloadsIt() {
        val server = BackendServer.start()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { updateDialogs().isNotEmpty() }
        val dialog = updateDialogs().single()
        assertEquals("发现新版本：2.0.0", dialog.findViewById<TextView>(R.id.tv_info).text.toString())
        assertEquals("1. 修复已知问题\n2. 优化播放体验", dialog.findViewById<TextView>(R.id.tv_tips).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ib_close_new).visibility)

        // Runs pending main-looper tasks so the height check below sees the view after they have
        // run.
        shadowOf(Looper.getMainLooper()).idle()
        val update = dialog.findViewById<TextView>(R.id.tv_update)
        assertTrue(update.height >= update.lineHeight + update.paddingTop + update.paddingBottom)
        update.performClick()
        val progress = dialog.findViewById<MyProgress>(R.id.np_bar_new)
        assertEquals(View.VISIBLE, progress.visibility)
        // The progress bar shows while the download runs, and the update view turning visible
        // again marks its end.
        waitUntil { update.visibility == View.VISIBLE }
        assertEquals(100, progress.progress)
        val file = File(update.text.toString().substringAfter("下载完成："))
        assertEquals(200000L, file.length())

        dialog.findViewById<View>(R.id.ib_close_new).performClick()
        assertTrue(!dialog.isShowing)
        appIsCurrent()
        // Counts the check calls made so far, so the wait below knows the second launch has asked
        // again.
        val checks = server.calls("GET", "/update/checkupdate").size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { server.calls("GET", "/update/checkupdate").size > checks }
        finishInFlightWork()
        // The closed first dialog still counts as shown, so a size of 1 means the second check
        // opened none.
        assertEquals(1, updateDialogs().size)
    }
}
