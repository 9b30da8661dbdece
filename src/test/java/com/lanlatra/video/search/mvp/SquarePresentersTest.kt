/*
 * Calls SquareRepository's list, like and favourite requests against the test BackendServer and
 * reads their results through createObserver callbacks.
 */
package com.lanlatra.video.search.mvp

import backend.BackendServer
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.bean2.SquareBean
import com.lanlatra.finishInFlightWork
import com.lanlatra.video.modules.index.home.SquareRepository
import com.lanlatra.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SquarePresentersTest {
    @After
    fun tearDown() = finishInFlightWork()

    /**
     * Each test gets a new instance of this class, so init starts the server once per test.
     */
    init {
        BackendServer.start()
    }

    @Test
    fun filmSquareListsLikesAndFavourites() {
        val repository = SquareRepository()
        var films: BaseResponse<BasePageBean<SquareBean>>? = null
        val answers = mutableListOf<Int>()
        repository.getSquares(1, "all", 1, 5, createObserver(onNext = { films = it }))
        repository.setSquareLiked(1, 1, true, createObserver(onNext = { answers += it.code }))
        repository.setSquareFavorite(1, 1, true, createObserver(onNext = { answers += it.code }))
        // All three requests run together, so the wait covers the list and both codes in whatever
        // order they complete.
        waitUntil { films != null && answers.size == 2 }
        assertEquals(listOf(1, 2, 3, 4, 5), films!!.data.list.map { it.id })
        assertEquals(listOf(200, 200), answers)
        repository.getSquares(1, "all", 1, 5, createObserver(onNext = { films = it }))
        // After the like, querying the list again shows likeCount 3 on the first item, so the
        // server kept the like.
        waitUntil { films!!.data.list[0].likeCount == 3 }
    }
}
