package com.lanlatra.video.download.p2p

import com.lanlatra.basic.config.URLConfig
import net.norravo.sdk.core.SdkContext

/** Where the P2P SDK's tracker lives: on the backend. */
object P2PBaseUrl : SdkContext.BaseUrl {
    /**
     * The result ends in "p2p/", so a path appended to it must not start with a slash.
     */
    override fun get(): String = URLConfig.URL_API_V2 + "p2p/"
}
