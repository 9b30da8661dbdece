package support.common.update.download

/** Downloads the app's update. */
interface UpdateDownloader {
    /** What a download reports to its screen. */
    interface Listener {
        fun onProgress(i: Int)

        fun onStatusText(str: CharSequence?)

        fun onDownloadStateChanged(b: Boolean)
    }
}
