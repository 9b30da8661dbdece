/*
 * The four states Task.getState returns, one singleton each.
 */
package com.lanlatra.video.download

/** Where a download stands. */
sealed class TaskState {
    object Waiting : TaskState()
    object Running : TaskState()
    object Finished : TaskState()
    object Failed : TaskState()
}
