package com.lanlatra.basic.config

/**
 * The app's hosts. They all live under one backend address, the setting "backend.url" (a system
 * property), so that a run points them at a server on this machine.
 */
object URLConfig {
    /**
     * Read on every access, so all hosts follow the property; the default ends in "/", which the
     * paths below rely on.
     */
    private val base: String
        get() = System.getProperty("backend.url", "http://127.0.0.1:8080/")

    /**
     * Each host is the base plus its path, e.g. base + "api/". For signalingUrl only the first
     * "http" becomes "ws", so an https base gives wss.
     */
    val baseApiUrl get() = base + "api/"
    val indexApiUrl get() = base + "index/"
    val squareApiUrl get() = base + "square/"
    val updateApiUrl get() = base + "update/"
    val URL_API_V2 get() = base + "v2/"
    val URL_API_STATIC get() = base + "static/"
    val URL_WEB get() = base + "web/"
    val today_url2 get() = base + "today/"

    /** The P2P signaling server, on the backend's host. */
    val signalingUrl get() = base.replaceFirst("http", "ws") + "signaling"
}
