/*
 * On start, the application makes itself reachable through getInstance, sets up MMKV, routing and
 * the share service, then lets each module run its onInit.
 */
package com.lanlatra.basic.app

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.global.GlobalStore
import com.lanlatra.basic.module.BaseModule
import com.lanlatra.basic.service.ServiceManager
import com.lanlatra.share.api.ShareService
import com.lanlatra.share.impl.ShareServiceImpl
import com.lanlatra.video.feature.player.PlayerModule
import com.tencent.mmkv.MMKV

class App : Application() {

    private val modules: List<BaseModule> = listOf(PlayerModule())
    val globalStore = GlobalStore()

    override fun onCreate() {
        super.onCreate()
        // Set first, so code run by the steps below can call getInstance; calling it before
        // onCreate throws.
        instance = this
        MMKV.initialize(this)
        ARouter.init(this)
        ServiceManager.register(ShareService::class.java, ShareServiceImpl())
        modules.forEach { it.onInit() }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
