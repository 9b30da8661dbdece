/*
 * Fetches the config JSON with OkHttp, keeps only a response whose code is 200, and converts its
 * data field with Gson. ensureInit guards by App instance, so a new App starts a fresh load, and a
 * failed load clears the guard only if it still belongs to the same App.
 */
package com.lanlatra.repository.config

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lanlatra.basic.app.App
import com.lanlatra.basic.config.AppConfig
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.global.GlobalStore
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads the remote config once per app start (again on the next call after a failure), on a
 * background thread, and puts it into GlobalStore on the main thread, where its observers hear of it.
 */
object ConfigLoader {
    /**
     * Created on the first getDefault call, after which the same instance is returned every time.
     */
    private val defaultConfig by lazy { ConfigBean() }
    private var loadingFor: App? = null

    @JvmStatic
    fun getDefault(): ConfigBean = defaultConfig

    @JvmStatic
    @Synchronized
    fun ensureInit() {
        val app = App.getInstance()
        // Identity comparison: a second call for the same App returns at once, whether the load is
        // still running or already done.
        if (loadingFor === app) {
            return
        }
        loadingFor = app
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val config = try {
                load()
            } catch (e: Exception) {
                android.util.Log.w("ConfigLoader", "config not loaded", e)
                null
            }
            if (config == null) {
                // Clears the guard under the same lock ensureInit holds, and only if it still
                // names this App, so the next ensureInit call retries.
                synchronized(this) { if (loadingFor === app) loadingFor = null }
            } else {
                handler.post {
                    // Drops the result if the App instance changed while the load ran.
                    if (App.getInstance() === app) {
                        AppConfig.setNotice(config.isNotice)
                        GlobalStore.getInstance().put(ConfigBean::class.java, config)
                    }
                }
            }
        }.start()
    }

    private fun load(): ConfigBean? {
        val request = Request.Builder().url(URLConfig.URL_API_V2 + "config").build()
        // use closes the response even when reading or parsing the body throws.
        OkHttpClient().newCall(request).execute().use { response ->
            val body = JsonParser.parseString(response.body!!.string()).asJsonObject
            // A code other than 200 returns null, which ensureInit treats like an exception and
            // clears the guard.
            if (body.get("code").asInt != 200) {
                return null
            }
            return Gson().fromJson(body.get("data"), ConfigBean::class.java)
        }
    }
}
