/*
 * Singleton that gives the active network's info from the system connectivity service through the
 * App context, read fresh on each access. It is null when no network is active.
 */
package com.lanlatra.basic.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.lanlatra.basic.app.App

class NetworkUtils private constructor() {
    @Suppress("DEPRECATION")
    val networkInfo: NetworkInfo?
        get() = (App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    companion object {
        private val instance = NetworkUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
