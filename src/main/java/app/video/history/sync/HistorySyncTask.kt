package app.video.history.sync

/** Brings the member's watch history from the server onto the device. */
interface HistorySyncTask {
    fun syncHistory(fromBegin: Boolean)
}
