package com.lanlatra

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.Gson
import com.lanlatra.basic.bean.User
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.repository.config.ConfigLoader
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Runs the main looper until condition holds, as answers from the backend arrive. */
fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // The condition is checked before any wait, so one that already holds returns at once;
        // past the deadline it fails with "timed out".
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Signs a member in, as the sign-in screen would. */
fun logIn(id: Int = 7, token: String = "token-$id") =
    User.setCurrent(Gson().fromJson("""{"id": $id, "token": "$token"}""", User::class.java))

/** Makes the installed app as new as the backend stand-in's update, so that no update dialog opens at start. */
fun appIsCurrent() {
    val app = RuntimeEnvironment.getApplication()
    // Must equal the version of the backend's update, or the update dialog opens at start.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.0.0"
}

/** Lets the app load its remote config from the backend, so that a config put after it stays. */
fun awaitRemoteConfig() {
    // Compared by identity: until the remote config arrives, getConfig returns the default object
    // itself.
    waitUntil { ConfigBean.getConfig() !== ConfigLoader.getDefault() }
}

/** Forgets the ad config that the first allowing config pinned: each test is a fresh app start. */
fun unpinAdConfig() {
    // The field is static, so the receiver is null.
    ConfigBean::class.java.getDeclaredField("sCurrentAdConfig").apply { isAccessible = true }.set(null, null)
}

/** Opens the detail route from the start, as a home column does, and starts the page it leads to. */
fun openVideoDetail(id: String, extras: Intent.() -> Unit = {}): ActivityController<VideoDetailActivity> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    ARouter.getInstance().build("/player/detail").withString("video_id", id).navigation(main)
    // Extras are applied to the started intent before the page is built from it.
    val intent = shadowOf(main).nextStartedActivity.apply(extras)
    return Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup()
}

/**
 * The player is the first child of the video container.
 */
val Activity.player get() = findViewById<FrameLayout>(R.id.fl_video_container).getChildAt(0) as VideoView<*>

fun View.find(match: (View) -> Boolean): View? {
    if (match(this)) return this
    // Depth first in child order; the first match wins.
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(match)?.let { return it }
    return null
}

fun View.textView(text: String) = find { it is TextView && it.text == text }

/** The view of a list's row, laid out on a tall screen. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    // Zero measure specs are UNSPECIFIED; the 100000 px tall layout binds rows far down, and a row
    // not laid out makes the !! throw.
    measure(0, 0)
    layout(0, 0, 1080, 100000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Whether the router was asked for a path that has no page here (it logs such paths). */
fun routed(path: String) = ShadowLog.getLogsForTag("ARouter").any { it.msg.contains("[$path]") }

/** Lets the main looper's clock run on, with what falls due. */
fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Lets the requests in flight answer, until the main looper has had nothing new for 300 ms. Tests
 * also call it at their end: Robolectric runs the main looper while it sets the next test's app up,
 * so a late answer would run there without one.
 */
fun finishInFlightWork() {
    val main = shadowOf(Looper.getMainLooper())
    val deadline = System.currentTimeMillis() + 5000
    var quietSince = System.currentTimeMillis()
    // Ends after 300 ms with nothing new, or at 5 s even while work keeps coming.
    while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        if (!main.isIdle) {
            main.idle()
            quietSince = System.currentTimeMillis()
        }
    }
}
