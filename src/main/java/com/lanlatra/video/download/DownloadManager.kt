package com.lanlatra.video.download

import okhttp3.OkHttpClient
import okhttp3.Request

/** The app's downloads by task id: each episode file is fetched over HTTP on its own thread. */
class DownloadManager private constructor() {
    /**
     * Keyed by task id, and read and written only under this object's lock.
     */
    private val tasks = LinkedHashMap<String, Task>()
    private val client = OkHttpClient()

    @Synchronized
    fun findTask(id: String): Task? = tasks[id]

    /** Starts the task unless it runs or has finished; a failed one starts again. */
    @Synchronized
    fun start(task: Task) {
        val known = tasks[task.id]
        // A task with this id that is waiting, running or finished is left alone. Only a failed
        // one (state 3) is replaced and started again.
        if (known != null && known.state != 3) return
        tasks[task.id] = task
        task.state = 1
        // The download thread writes the state outside the lock; Task.state is volatile, so
        // readers see it.
        Thread { task.state = if (download(task)) 2 else 3 }.start()
    }

    private fun download(task: Task): Boolean = try {
        client.newCall(Request.Builder().url(task.url).build()).execute().use { response ->
            val file = task.info.file
            file.parentFile?.mkdirs()
            // Success needs a 2xx answer that wrote at least one byte; an empty body counts as
            // failure.
            response.isSuccessful && file.outputStream().use { response.body!!.byteStream().copyTo(it) } > 0
        }
    } catch (e: java.io.IOException) {
        false
    }

    companion object {
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
