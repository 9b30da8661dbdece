/*
 * Item rows bind through onBindData and onBindItem; once loadMore() has been called, one more row
 * follows them as the footer. Binding that footer is what pages: it moves the footer state from
 * complete to loading and calls the load-more listener, and the caller's loadComplete, loadEnd or
 * loadFail moves it on and rebinds the footer.
 */
package com.lanlatra.basic.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A list of items whose view types are layout ids, with an optional load-more footer as the last
 * row: it asks for the next page when it comes into view and shows loading, the end or a failure
 * (tap to retry).
 */
abstract class BaseRecyclerAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Taken from the parent when a holder is created; reading it before the first holder exists
     * throws.
     */
    lateinit var context: Context
        private set
    /**
     * Changing it directly does not notify the list; the data methods below do.
     */
    val items: MutableList<T> = ArrayList()
    /**
     * Null until loadMore() is first called; while it is null there is no footer row.
     */
    private var loadMore: LoadMore? = null
    private var onLoadMore: (() -> Unit)? = null

    /** The states of the footer. */
    inner class LoadMore {
        internal var state = STATE_COMPLETE
        private var refreshLayout: SwipeRefreshLayout? = null

        fun bindRefreshLayout(layout: SwipeRefreshLayout) {
            refreshLayout = layout
        }

        fun reset() = set(STATE_COMPLETE)
        fun loadComplete() = set(STATE_COMPLETE)
        fun loadEnd() = set(STATE_END)
        fun loadFail() = set(STATE_FAIL)

        private fun set(value: Int) {
            state = value
            // The footer is always the last row.
            notifyItemChanged(getTotalCount() - 1)
        }

        internal fun onShown() {
            // Pages only from complete, with items shown and no pull-to-refresh running; switching
            // to loading first keeps a rebind from asking twice.
            if (state == STATE_COMPLETE && items.isNotEmpty() && refreshLayout?.isRefreshing != true) {
                state = STATE_LOADING
                onLoadMore?.invoke()
            }
        }
    }

    fun getData(): MutableList<T> = items

    open fun getCount(): Int = items.size

    /**
     * Example: 10 items with the footer give 11 rows, the footer at position 10.
     */
    fun getTotalCount(): Int = getCount() + if (loadMore != null) 1 else 0

    override fun getItemCount(): Int = getTotalCount()

    override fun getItemViewType(position: Int): Int =
        if (loadMore != null && position == getTotalCount() - 1) footerViewType() else 0

    open fun getLayoutId(viewType: Int): Int = viewType

    fun isEmpty(): Boolean = items.isEmpty()

    /** The item that the row at this position binds. */
    open fun getItem(position: Int): T = items[position]

    /**
     * Creates the footer state once and returns the same one after; creating it does not notify
     * the list.
     */
    fun loadMore(): LoadMore = loadMore ?: LoadMore().also { loadMore = it }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    fun setNewData(list: List<T>?) {
        items.clear()
        // Null clears the list; the footer state is kept.
        items.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    fun addData(list: List<T>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun remove(item: T) {
        items.remove(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        context = parent.context
        if (viewType == footerViewType()) {
            return BaseViewHolder(TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(0, 32, 0, 32)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }
        return BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false))
    }

    /** Binds the footer itself and hands item rows to onBindData. */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder.itemViewType != footerViewType()) {
            onBindData(holder, position, getItem(position))
            return
        }
        val loadMore = loadMore ?: return
        (holder.itemView as TextView).text = when (loadMore.state) {
            // Complete shares the loading text, since a shown complete footer turns to loading at
            // once.
            STATE_END -> "没有更多了"
            STATE_FAIL -> "加载失败，点击重试"
            else -> "加载中…"
        }
        holder.itemView.setOnClickListener {
            // Tap to retry: reset rebinds the footer, whose onShown then asks for the page again.
            if (loadMore.state == STATE_FAIL) loadMore.reset()
        }
        loadMore.onShown()
    }

    open fun onBindData(holder: BaseViewHolder, position: Int, item: T) = onBindItem(holder, position, item)

    open fun onBindItem(holder: BaseViewHolder, position: Int, item: T) {}

    companion object {
        private const val STATE_COMPLETE = 0
        private const val STATE_LOADING = 1
        private const val STATE_END = 2
        private const val STATE_FAIL = 3

        @JvmStatic
        fun footerViewType(): Int = -1

        @JvmStatic
        fun getFooterViewType(): Int = footerViewType()
    }
}
