/*
 * Round-trips beans through a Parcel and checks that VideoLine stamps its episodes and that
 * ShareConfig reads its QQ app id from MMKV.
 */
package com.lanlatra.bean2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BeanParcelTest {
    /**
     * Rewinds to position 0 between the write and the read, or the creator would read from the end
     * of the data. Recycles the parcel once the copy is built.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun beansSurviveAParcelAndLinesStampTheirEpisodesOnce() {
        val line = Gson().fromJson("""{"name": "", "definition": "超清", "icon": "i",
            "list": [{"name": "第1集", "url": "u1"}, {"name": "第2集", "url": "u2"}]}""", VideoLine::class.java)
        // Only the first attach stamps the episodes, so the second call with 8 leaves videoId 7
        // and indexes 0 and 1.
        line.attachEpisodes(7)
        line.attachEpisodes(8)
        assertEquals(listOf(7 to 0, 7 to 1), line.episodes.map { it.videoId to it.index })
        // The line's name is empty, so displayName falls back to its definition.
        assertEquals("超清", line.displayName)

        val copy = roundTrip(line, VideoLine.CREATOR)
        assertEquals("超清", copy.displayName)
        assertEquals("i", copy.icon)
        assertEquals(listOf("u1", "u2"), copy.episodes.map { it.url })

        val counts = MessageCountType().apply {
            normalCount = 1; likeCount = 2; commentCount = 3; fansCount = 4; bulletChatCount = 5
        }
        val countsCopy = roundTrip(counts, MessageCountType.CREATOR)
        assertEquals(listOf(1, 2, 3, 4, 5), countsCopy.run {
            listOf(normalCount, likeCount, commentCount, fansCount, bulletChatCount)
        })
    }

    @Test
    fun qqAppIdIsTheStoredOneElseThePlaceholderAndIsKept() {
        // With no stored value the placeholder is returned. A ShareConfig keeps the value it first
        // read, so storing "2206" later leaves that instance on "1105".
        assertEquals("YOUR_QQ_APP_ID", ShareConfig().qqAppId)
        MMKV.defaultMMKV().encode("qq_appid", "1105")
        val config = ShareConfig()
        assertEquals("1105", config.qqAppId)
        MMKV.defaultMMKV().encode("qq_appid", "2206")
        assertEquals("1105", config.qqAppId)
    }
}
