/*
 * Drives a small BaseActivity subclass under Robolectric and checks its loading popup, skin hook,
 * runtime-permission handling and lifecycle-guarded posting. The field initializers build a fresh
 * PageActivity up to the resumed state for each test, so popups, counters and queued posts start
 * empty every time. The popup helper reads the content view's direct children, so assertions see
 * exactly which CommonLoadingPopupView instances are attached. The @After hook drains the main
 * looper, so no late work runs while Robolectric sets up the next test.
 */
package com.lanlatra.basic.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.MoreLayoutInflater
import com.lanlatra.basic.R
import com.lanlatra.basic.mvp.LoadingState
import com.lanlatra.basic.util.StatusBarUtils
import com.lanlatra.basic.widget.CommonLoadingPopupView
import com.lanlatra.finishInFlightWork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @After
    fun tearDown() = finishInFlightWork()

    /**
     * Uses the framework's one-line list item layout, which provides the text1 view that the first
     * test looks up, and counts the two hooks that the tests watch.
     */
    class PageActivity : BaseActivity(android.R.layout.simple_list_item_1) {
        // The first test expects exactly 1 after setup, so applySkin runs once per activity start.
        var skinHooks = 0
        // Keeps only the allGranted flag of each result that BaseActivity passes down, in the
        // order the results arrive.
        var permissionAnswers = mutableListOf<Boolean>()

        override fun applySkin(moreLayoutInflater: MoreLayoutInflater) {
            skinHooks++
            super.applySkin(moreLayoutInflater)
        }

        override fun onPermissionResult(permissions: Array<out String>, grantResults: IntArray, allGranted: Boolean, requestCode: Int) {
            permissionAnswers.add(allGranted)
        }
    }

    /**
     * setup() runs the activity through create, start, resume and visible, and controller keeps it
     * so a test can pause, stop and destroy it later.
     */
    private val controller = Robolectric.buildActivity(PageActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * Only direct children of contentView are counted, which is where the assertions expect the
     * popup to be attached.
     */
    private fun popups() = (0 until activity.contentView.childCount)
        .map { activity.contentView.getChildAt(it) }.filterIsInstance<CommonLoadingPopupView>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun layoutIsShownAndLoadingBlocksBackUntilHidden() {
        assertNotNull(activity.findViewById<TextView>(android.R.id.text1))
        assertTrue(activity.delegate is MoreLayoutInflater)
        assertEquals(1, activity.skinHooks)

        var disposed = 0
        // The dispose callbacks add 1, 10 and 100, so the running total shows which states were
        // disposed. After hideLoading it is 10, so hiding disposes only the state then shown and
        // the first state is never disposed. After onError it is 110.
        activity.onLoadingStart(LoadingState("加载中") { disposed++ })
        val popup = popups().single()
        // The popup's top margin is expected to equal the toolbar height plus the status bar
        // height.
        val expectedTop = activity.resources.getDimensionPixelOffset(R.dimen.toolbar_default_height) +
            StatusBarUtils.getStatusBarHeight(activity)
        assertEquals(expectedTop, (popup.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        // While loading is shown, back is consumed and the activity keeps running.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.showLoading(LoadingState("再等等") { disposed += 10 })
        // showLoading over a visible popup keeps the single popup and only swaps in the new text.
        assertEquals("再等等", findText(popups().single()).text)
        activity.hideLoading()
        assertTrue(popups().isEmpty())
        assertEquals(10, disposed)

        activity.onLoadingStart(LoadingState("加载中") { disposed += 100 })
        activity.onError(RuntimeException(), null)
        assertTrue(popups().isEmpty())
        assertEquals(110, disposed)
        // The error has already hidden the popup, so back now finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * Searches depth first and returns the first TextView it meets. When it reaches a nested
     * group, it returns whatever that group's search gives. It throws AssertionError when nothing
     * matches.
     */
    private fun findText(view: ViewGroup): TextView {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            if (child is TextView) return child
            if (child is ViewGroup) return findText(child)
        }
        throw AssertionError("no text")
    }

    @Test
    fun trimMemoryDropsThePopupOnlyWhileHidden() {
        activity.showLoading()
        val first = popups().single()
        // The popup is still shown here, so the trim at level 80 leaves it in place, and the next
        // showLoading reuses the same instance.
        activity.onTrimMemory(80)
        activity.hideLoading()
        activity.showLoading()
        assertSame(first, popups().single())
        activity.hideLoading()
        // The same trim after hideLoading drops the popup, so the next showLoading builds a new
        // one.
        activity.onTrimMemory(80)
        activity.showLoading()
        assertNotSame(first, popups().single())
    }

    @Test
    fun permissionsAreAskedOnlyWhenMissingAndAnswered() {
        val camera = arrayOf(Manifest.permission.CAMERA)
        // The call returns true because it had to ask for the missing permission. Once the
        // permission is granted, it returns false and does not ask.
        assertTrue(activity.requestPermissions(camera))
        assertEquals(camera.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertFalse(activity.requestPermissions(camera))

        val granted = PackageManager.PERMISSION_GRANTED
        val denied = PackageManager.PERMISSION_DENIED
        // Request code 1000 with these results: mixed grants record false, a full grant records
        // true, and an empty result records nothing, which leaves [false, true].
        activity.onRequestPermissionsResult(1000, arrayOf("a", "b"), intArrayOf(granted, denied))
        activity.onRequestPermissionsResult(1000, arrayOf("a"), intArrayOf(granted))
        activity.onRequestPermissionsResult(1000, arrayOf("a"), intArrayOf())
        assertEquals(listOf(false, true), activity.permissionAnswers)
    }

    @Test
    fun postsRunOnlyWhileAliveOrResumed() {
        val ran = mutableListOf<String>()
        // postIfResumed queues work only while the activity is resumed. After the pause it returns
        // false, and "paused" never runs.
        assertTrue(activity.postIfResumed { ran.add("resumed") })
        idle()
        controller.pause()
        assertFalse(activity.postIfResumed { ran.add("paused") })
        assertTrue(activity.postIfAlive { ran.add("alive") })
        // idle() does not move the clock, so "late" is still pending at the destroy. Running the
        // clock 2 s past its 1000 ms delay afterwards shows that destroy drops it.
        assertTrue(activity.postDelayedIfAlive({ ran.add("late") }, 1000))
        idle()
        controller.stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // After destroy, postIfAlive refuses and returns false.
        assertFalse(activity.postIfAlive { ran.add("dead") })
        idle()
        assertEquals(listOf("resumed", "alive"), ran)
    }
}
