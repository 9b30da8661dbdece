/*
 * Shows paged square search results for the text given to newInstance, using the SearchPresenter
 * in presenter slot 0. initView wires the adapter, the StatusLayout, pull-to-refresh and
 * load-more, then sends the first request, and later requests go through loadData. Both result
 * callbacks share pageIndex and refresh: a refresh asks for page 1 and replaces the list, while
 * other requests append to it. RxBus events on two tags keep like and favorite counts in sync and
 * remove deleted items, and registration is tied to the fragment's lifecycle.
 */
package com.lanlatra.video.search.square

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenterAt
import com.lanlatra.basic.fragment.LoadingHost
import com.lanlatra.basic.util.registerWithLifecycle
import com.lanlatra.basic.util.safeGet
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules_search.R
import com.lanlatra.video.recommend.adapter.RecommendVideoAdapter
import com.lanlatra.video.search.mvp.SearchPresenter
import com.lanlatra.video.search.mvp.SearchSquarePresenter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.widget_lib.doOnRefresh
import support.view.binding.delegate.bindView

@CreatePresenter(SearchSquarePresenter::class)
class SearchSquareFragment : LoadingHost(R.layout.fragment_search_square) {
    /**
     * Reads the "text" argument that newInstance stores.
     */
    private val searchText by argument<String>("text")

    private val adapter = RecommendVideoAdapter(this)
    private lateinit var statusLayout: StatusLayout
    /**
     * Next page to request: it rises after each successful page that is not the last and goes back
     * to 1 after a successful refresh. For example, if pages 1 and 2 both succeed and neither is
     * last, it is 3.
     */
    private var pageIndex = 1
    /**
     * True from the start of a pull-to-refresh until its response, so the request asks for page 1
     * and the result replaces the list instead of being appended.
     */
    private var refresh = false
    private val recyclerView by bindView<RecyclerView>(R.id.searchRv)
    private val swipeRefreshLayout by bindView<SwipeRefreshLayout>(R.id.srl)
    /**
     * Resolved lazily, on first use inside initView, not when the fragment is constructed.
     */
    private val presenter by lazy {
        presenterAt<SearchPresenter>(0).value
    }

    override fun initView() {
        recyclerView.adapter = adapter

        // 外层已是 StatusLayout 时直接复用，否则包一层
        val parent = swipeRefreshLayout.parent
        this.statusLayout = if (parent is StatusLayout) {
            parent
        } else {
            StatusLayout.createStatusLayout(swipeRefreshLayout)
        }
        // Retry re-sends a request from the current pageIndex and refresh state.
        statusLayout.setRetryOnClickListener { loadData() }
        statusLayout.showLoading()
        adapter.loadMore().bindRefreshLayout(swipeRefreshLayout)
        swipeRefreshLayout.doOnRefresh {
            // Must be set before loadData so that loadData asks for page 1.
            refresh = true
            adapter.loadMore().reset()
            loadData()
        }
        adapter.setOnLoadMoreListener {
            loadData()
        }
        adapter.setLikeChangedListener { holder ->
            presenter.updateLikeStatus(holder.id, holder.likeStatus)
        }

        // 绑定事件处理
        adapter.setMenuActionListener { position, action ->
            presenter.performMenuAction(position, action) { }
        }
        // After the server deletes the item, it posts on delete_square_page_list, the tag
        // removeItemData listens on.
        adapter.setDeleteListener {
            presenter.deleteSquareItem(it.id) {
                RxBus.get().post("delete_square_page_list", it)
            }
        }

        // On the first view setup pageIndex is still 1, so this fetches the first page of 20.
        presenter.loadSearchResults(pageIndex, 20, searchText) { success, t ->
            swipeRefreshLayout.isRefreshing = false
            if (success) {
                statusLayout.showContent()
                if (refresh) {
                    refresh = false
                    pageIndex = 1
                    adapter.setNewData(t.list)
                } else {
                    adapter.addData(t.list)
                }
                // On the last page, an empty adapter shows the empty state, and otherwise the
                // load-more footer is marked as ended.
                if (t.isLastPage) {
                    if (adapter.isEmpty()) {
                        statusLayout.showEmpty()
                    } else {
                        adapter.loadMore().loadEnd()
                    }
                } else {
                    adapter.loadMore().loadComplete()
                    pageIndex++
                }
            } else {
                // Kept before refresh is cleared so a failed pull-to-refresh with items on screen
                // shows a toast, while a failed load-more marks the footer as failed. With no
                // items at all, the error view is shown either way.
                val wasRefreshing = refresh
                refresh = false
                onRequestError()
                if (adapter.isEmpty()) {
                    statusLayout.showError()
                } else {
                    if (wasRefreshing) {
                        context.showToast("刷新失败")
                    } else {
                        adapter.loadMore().loadFail()
                    }
                }
            }
        }

        // Registers the two @Subscribe handlers below.
        RxBus.get().registerWithLifecycle(this)
    }

    @Subscribe(tags = [Tag("refresh_square_page_list_status")])
    fun refreshLikeStatus(item: VideoRecommendListBean) {
        // Every item with a matching id gets the new like status and counts, and then the whole
        // list is redrawn.
        adapter.getData().filter { it.id == item.id }.forEach { adapterHolder ->
            adapterHolder.likeStatus = item.likeStatus
            adapterHolder.likeCount = item.likeCount
            adapterHolder.favoriteCount = item.favoriteCount
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(tags = [Tag("delete_square_page_list")])
    fun removeItemData(item: VideoRecommendListBean) {
        val itemId = item.id
        // Removes at most one item: the first match, and only when safeGet yields it.
        adapter.getData().filter { it.id == itemId }.let {
            it.safeGet(0)
        }?.let {
            adapter.remove(it)
        }
    }

    protected fun loadData() {
        // Asks for page 1 during a refresh and for pageIndex otherwise, always 20 items at a time.
        presenter.loadSearchResults(if (refresh) 1 else pageIndex, 20, searchText) { success, t ->
            swipeRefreshLayout.isRefreshing = false
            if (success) {
                statusLayout.showContent()
                if (refresh) {
                    refresh = false
                    pageIndex = 1
                    adapter.setNewData(t.list)
                } else {
                    adapter.addData(t.list)
                }
                if (t.isLastPage) {
                    if (adapter.isEmpty()) {
                        statusLayout.showEmpty()
                    } else {
                        adapter.loadMore().loadEnd()
                    }
                } else {
                    adapter.loadMore().loadComplete()
                    pageIndex++
                }
            } else {
                val wasRefreshing = refresh
                refresh = false
                onRequestError()
                if (adapter.isEmpty()) {
                    statusLayout.showError()
                } else {
                    if (wasRefreshing) {
                        context.showToast("刷新失败")
                    } else {
                        adapter.loadMore().loadFail()
                    }
                }
            }
        }
    }

    companion object Factory {
        /**
         * Stores the text under "text", the key that searchText reads.
         */
        fun newInstance(text: String): Fragment {
            val args = Bundle()
            args.putString("text", text)
            val f = SearchSquareFragment();
            f.arguments = args

            return f
        }
    }
}
