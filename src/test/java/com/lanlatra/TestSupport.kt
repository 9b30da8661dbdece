package com.lanlatra

import android.os.Looper
import com.google.gson.Gson
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.repository.config.ConfigBean
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until condition holds, as answers from the backend arrive. */
fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Lets the requests in flight answer. */
fun settle() {
    repeat(30) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Signs a member in, as the sign-in screen would. */
fun logIn(id: Int = 7, token: String = "token-$id") =
    User.setCurrent(Gson().fromJson("""{"id": $id, "token": "$token"}""", User::class.java))

/** Lets the app load its remote config from the backend, so that a config put after it stays. */
fun awaitRemoteConfig() {
    ConfigBean.getConfig()
    waitUntil { GlobalStore.getInstance().get(ConfigBean::class.java) != null }
}

/** Forgets the ad config that the first allowing config pinned: each test is a fresh app start. */
fun unpinAdConfig() {
    ConfigBean::class.java.getDeclaredField("sCurrentAdConfig").apply { isAccessible = true }.set(null, null)
}
