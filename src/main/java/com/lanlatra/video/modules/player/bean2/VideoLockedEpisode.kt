package com.lanlatra.video.modules.player.bean2

import kotlin.random.Random

/**
 * Which episodes of a video are locked when they are picked at random: count of the total, chosen
 * once and kept; a changed total picks them again (needSave then tells to keep the new ones).
 */
class VideoLockedEpisode(private val count: Int, private var total: Int) {
    private var indexes: List<Int> = pick()

    /**
     * Left out of the serialized form, so it is never saved along with the indexes.
     */
    @Transient
    var needSave = false
        private set

    /**
     * The seed comes from nanoTime, so each pick differs. For example, count 2 and total 5 may
     * give [1, 4], sorted.
     */
    private fun pick() = (0 until total).shuffled(Random(System.nanoTime())).take(count).sorted()

    fun getLockedCount() = count

    /** The locked indexes among total episodes; null when all are locked. */
    fun getLockedIndexes(total: Int): Collection<Int>? {
        // When count >= total, every episode is locked: returns null and picks nothing.
        if (count >= total) return null
        // True only on the call that sees a new total; a later call with the same total resets it
        // to false.
        needSave = total != this.total
        if (needSave) {
            this.total = total
            indexes = pick()
        }
        return indexes
    }
}
