package com.lanlatra.video.search.mvp

import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.bean2.SquareBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.finishInFlightWork
import com.lanlatra.video.modules.index.home.SquareRepository
import com.lanlatra.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SquarePresentersTest {
    @After
    fun tearDown() = finishInFlightWork()

    @CreatePresenter(SearchSquarePresenter::class)
    class SquarePage : AppCompatActivity() {
        val presenter: SearchPresenter by presenter()
    }

    init {
        BackendServer.start()
    }

    private fun load(presenter: SearchPresenter, page: Int, text: String = ""): BasePageBean<VideoRecommendListBean> {
        var result: Pair<Boolean, BasePageBean<VideoRecommendListBean>>? = null
        presenter.loadSearchResults(page, 20, text) { success, t -> result = success to t }
        waitUntil { result != null }
        assertTrue(result!!.first)
        return result!!.second
    }

    @Test
    fun searchSquarePagesLikesReportsAndDeletes() {
        val presenter = Robolectric.buildActivity(SquarePage::class.java).setup().get().presenter
        val first = load(presenter, 1)
        assertEquals((1..20).toList(), first.list.map { it.id })
        assertFalse(first.isLastPage)
        assertEquals(listOf(41, 42, 43, 44, 45), load(presenter, 3).list.map { it.id })
        assertTrue(load(presenter, 3).isLastPage)
        assertEquals(listOf(8, 16, 24, 32, 40), load(presenter, 1, "山海情").list.map { it.id })

        val before = first.list.first { it.id == 4 }.likeCount
        presenter.updateLikeStatus(4, 1)
        waitUntil { load(presenter, 1).list.first { it.id == 4 }.likeStatus == 1 }
        assertEquals(before + 1, load(presenter, 1).list.first { it.id == 4 }.likeCount)

        var reported = false
        var deleted = false
        presenter.performMenuAction(2, 1) { reported = true }
        presenter.deleteSquareItem(3) { deleted = true }
        waitUntil { reported && deleted }
        assertFalse(load(presenter, 1).list.any { it.id == 3 })
    }

    @Test
    fun filmSquareListsLikesAndFavourites() {
        val repository = SquareRepository()
        var films: BaseResponse<BasePageBean<SquareBean>>? = null
        val answers = mutableListOf<Int>()
        repository.getSquares(1, "all", 1, 5, createObserver(onNext = { films = it }))
        repository.setSquareLiked(1, 1, true, createObserver(onNext = { answers += it.code }))
        repository.setSquareFavorite(1, 1, true, createObserver(onNext = { answers += it.code }))
        waitUntil { films != null && answers.size == 2 }
        assertEquals(listOf(1, 2, 3, 4, 5), films!!.data.list.map { it.id })
        assertEquals(listOf(200, 200), answers)
    }
}
