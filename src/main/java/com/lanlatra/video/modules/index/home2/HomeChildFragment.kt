/*
 * Shows one category of the home screen as a pull-to-refresh list of banners and columns, with an
 * optional express banner ad placed into the same adapter. initView wires up the adapter, retry
 * and refresh, then requests both the data and the ad. The presenter answers through showHomeData
 * or onError, and each of these stops the refresh spinner and switches the status layout between
 * content, empty and error. The adLoading and adShown flags are shared by loadBannerAd and its
 * listener callbacks.
 */
package com.lanlatra.video.modules.index.home2

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanlatra.advlib.AdLoader
import com.lanlatra.advlib.AdManager
import com.lanlatra.basic.fragment.LoadingHost
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules.index.adapter.HomeColumnListAdapter
import com.lanlatra.video.modules.index.bean2.IndexHomeData
import com.lanlatra.video.modules.index.home.HomeChildView
import com.lanlatra.video.modules.index.home.IndexHomePresenter
import com.lanlatra.video.modules.index.home.VideoActionService
import com.lanlatra.video.modules_index.R
import com.lanlatra.widget_lib.doOnRefresh
import support.view.binding.delegate.bindView

@CreatePresenter(IndexHomePresenter::class)
class HomeChildFragment : LoadingHost(R.layout.fragment_home_child), HomeChildView {

    companion object {
        private const val ARG_CATEGORY = "class_type"

        /**
         * The category is kept in the arguments bundle, so it survives the fragment being
         * recreated, and is read lazily through classType.
         */
        fun newInstance(classType: Int) = HomeChildFragment().apply {
            arguments = Bundle().apply { putInt(ARG_CATEGORY, classType) }
        }
    }

    private val classType by unsafeLazy {
        // Gives -1 only when there is no arguments bundle; a bundle without the key gives 0 from
        // getInt.
        arguments?.getInt(ARG_CATEGORY) ?: -1
    }

    private val statusLayout by bindView<StatusLayout>(R.id.sl)
    private val columnList by bindView<RecyclerView>(R.id.rv_column_list)
    private val presenter: VideoActionService by presenter()
    private val refreshLayout by bindView<SwipeRefreshLayout>(R.id.srl)

    /**
     * Passing a lambda lets the adapter read classType on demand, after the arguments are
     * attached.
     */
    private val adapter = HomeColumnListAdapter { classType }

    private fun onRetryClick(view: View) {
        loadData()
    }

    private fun onRefresh() {
        loadData()
        (parentFragment as HomeFragment).onChildRefresh()
    }

    override fun initView() {
        columnList.adapter = adapter
        statusLayout.setRetryOnClickListener(::onRetryClick)
        refreshLayout.doOnRefresh(::onRefresh)
        loadData()
        loadBannerAd()
    }

    override fun onAttachHost(fragment: LoadingHost) {
        super.onAttachHost(fragment)
        getContentView()?.let {
            statusLayout.showLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming while visible retries the ad; the flags in loadBannerAd stop duplicate or
        // repeated requests.
        if (isVisibleToUser()) {
            loadBannerAd()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    private var adLoading = false

    private var adShown = false

    // Only one banner request at a time, and none once an ad has been shown
    private fun loadBannerAd() {
        if (!adLoading && !adShown && ConfigBean.getConfig().isCarouselMapAdEnabled) {
            adLoading = true
            AdManager.of(ConfigBean.getConfig().carouselMapAdPlatforms)
                .expressAdLoader().loadExpressAd(
                    "homeBannerAd",
                    1,
                    activity,
                    object : AdLoader.ExpressAdListener {
                        override fun onError(message: String?, code: Int) {
                            // Clearing the flag lets a later resume try again after a failure.
                            adLoading = false
                        }

                        override fun onLoaded(
                            v: View,
                            ad: TTNativeExpressAd,
                            width: Float?,
                            height: Float?
                        ) {
                            adLoading = false
                            // Blocks any further request for this fragment's lifetime, even after
                            // onClose removes the view.
                            adShown = true
                            adapter.setAdView(v)
                        }

                        override fun onClose() {
                            adapter.setAdView(null)
                        }
                    }
                )
        }
    }

    protected fun loadData() {
        // Passes the category together with the fixed argument 6.
        presenter.loadIndexHomeData(classType, 6)
    }

    override fun onError(e: Throwable?, o: Any?) {
        // Shows the error page only when nothing from an earlier load is on screen; otherwise
        // stale content stays and only the spinner stops.
        if (adapter.getBanners() == null && adapter.isEmpty()) {
            statusLayout.showError()
        }
        refreshLayout.setRefreshing(false)
    }

    override fun showHomeData(data: IndexHomeData) {
        refreshLayout.isRefreshing = false
        // Either list being non-empty counts as content, and the other list may still be passed as
        // null or empty.
        if (!data.bannerList.isNullOrEmpty() || !data.columnList.isNullOrEmpty()) {
            adapter.setBanners(data.bannerList)
            adapter.setColumns(data.columnList)
            statusLayout.showContent()
        } else {
            statusLayout.showEmpty()
        }
    }
}
