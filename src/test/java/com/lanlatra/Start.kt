/*
 * main runs the StartScreen test through JUnit, prints any failure traces and exits with 0 on
 * success or 1 otherwise. The test starts the backend, builds MainActivity under Robolectric, and
 * optionally navigates an ARouter route with string extras. It then lets the main looper run,
 * prints the visible view tree and saves a PNG of the activity window.
 */
package com.lanlatra

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.video.modules.index.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

/**
 * README's start: the backend stand-in, then the app under Robolectric, from its launcher or from
 * -Droute=/path with -Dextras=key=value,...; prints the view tree and writes -Dscreenshot (PNG).
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // The property is set before the run so that the Robolectric runner sees it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        val result = JUnitCore().run(Request.method(StartScreen::class.java, "start"))
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    @Test
    fun start() {
        BackendServer.start()
        // MainActivity always starts first and serves as the context for navigation.
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val route = System.getProperty("route")
        if (!route.isNullOrEmpty()) {
            val postcard = ARouter.getInstance().build(route)
            // Example: -Dextras=id=7,tab=a=b adds id="7" and tab="a=b". Pieces without "=" are
            // dropped.
            System.getProperty("extras").orEmpty().split(",").filter { "=" in it }.forEach {
                postcard.withString(it.substringBefore("="), it.substringAfter("="))
            }
            // A Fragment target is added to the current activity's content. Otherwise the activity
            // the app last started is built in place of MainActivity, if there is one.
            when (val target = postcard.navigation(activity)) {
                is Fragment -> (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, target).commitNow()
                else -> shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let {
                    activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
                }
            }
        }
        // 60 rounds of 50 ms give about three seconds, with the main looper idled after each
        // round. This lets work posted from other threads run before the capture.
        repeat(60) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = activity.window.decorView
        print(root, "")
        // A dialog's tree is printed after the activity's tree, and only while the dialog is
        // showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { print(it.window!!.decorView, "") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot defaults to target/screenshot.png when -Dscreenshot is not given.
        val file = File(System.getProperty("screenshot", "target/screenshot.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun print(view: View, indent: String) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        // Ids of 0 or less, and ids that have no resource name, print without the "#name" part.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        // Example output: a TextView with id title showing Hi prints as TextView #title "Hi".
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
