package com.lanlatra.video.download.server

import com.lanlatra.video.download.p2p.P2PBaseUrl
import net.norravo.sdk.core.SdkContext
import okhttp3.OkHttpClient

/** The P2P SDK's addresses, under its base URL. */
object P2PBaseUrlFactory : SdkContext.BaseUrlFactory {
    /**
     * A leading slash is dropped, so "/a" and "a" both give base + "p2p/a".
     */
    override fun create(path: String): String = P2PBaseUrl.get() + path.trimStart('/')
}

/** The HTTP client of the P2P SDK's requests. */
object P2POkHttpClientFactory : SdkContext.OkHttpClientFactory {
    /**
     * A single client, built on first use and returned by every create.
     */
    private val client by lazy { OkHttpClient() }

    override fun create(): OkHttpClient = client
}
