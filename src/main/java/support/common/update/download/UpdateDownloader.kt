/*
 * Downloads a URL with OkHttp on a new thread. The file is saved under the app's external files
 * directory, or under internal files when none exists, and takes the URL's last path segment as
 * its name. Each chunk posts a percentage to the listener on the main thread. At the end one
 * status line and downloading=false are posted.
 */
package support.common.update.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Downloads the app's update into the app's files, telling its screen how far it has come. */
class UpdateDownloader(private val context: Context) {
    /** What a download reports to its screen. */
    interface Listener {
        fun onProgress(percent: Int)

        fun onStatusText(text: CharSequence?)

        fun onDownloadStateChanged(downloading: Boolean)
    }

    fun download(url: String, listener: Listener) {
        val main = Handler(Looper.getMainLooper())
        // These two callbacks run on the calling thread, before the worker starts.
        listener.onDownloadStateChanged(true)
        listener.onProgress(0)
        Thread {
            val status = try {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body!!
                    // Example: a URL ending in /update.apk is saved as update.apk, and a file with
                    // that name is overwritten.
                    val file = File(context.getExternalFilesDir(null) ?: context.filesDir, url.substringAfterLast('/'))
                    var received = 0L
                    file.outputStream().use { out ->
                        val buffer = ByteArray(8192)
                        body.byteStream().use { input ->
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                out.write(buffer, 0, read)
                                received += read
                                // Long arithmetic keeps received*100 from overflowing. Example:
                                // 4096 of 8192 bytes gives 50.
                                val percent = (received * 100 / body.contentLength()).toInt()
                                main.post { listener.onProgress(percent) }
                            }
                        }
                    }
                    "下载完成：${file.path}"
                }
            } catch (e: IOException) {
                "下载失败：${e.message}"
            }
            // The final post is queued after every progress post on the same main-thread handler,
            // so the listener sees the status last.
            main.post {
                listener.onStatusText(status)
                listener.onDownloadStateChanged(false)
            }
        }.start()
    }
}
