package com.lanlatra.video.download

/** The app's downloads by task id. */
class DownloadManager private constructor() {
    private val tasks = LinkedHashMap<String, Task>()

    @Synchronized
    fun findTask(id: String): Task? = tasks[id]

    companion object {
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
