/*
 * The channel list drives the page. The first load shows the loading state. A channel answer
 * rebuilds the tabs and child pages only when the id list has changed, and select swaps which
 * child is visible. channelIds and selected hold the shared state. A child page is found by the
 * tag "channel" plus its id, so each channel's page is created once and shown again later. The
 * update check runs only on a fresh creation, not when state is restored.
 */
package com.lanlatra.video.modules.index.home2

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.bean2.ClassType
import com.lanlatra.video.modules.index.home.HomeChildView
import com.lanlatra.video.modules.index.home.IndexHomePresenter
import com.lanlatra.video.modules.index.bean.UpdateBean
import com.lanlatra.video.modules.index.home.VideoActionService
import com.lanlatra.video.widget.UpdateProgressDialog
import com.lanlatra.video.modules_index.R
import support.common.update.download.UpdateDownloader
import support.view.binding.delegate.bindView

/** The home page: a tab per channel of the channel list, each showing its HomeChildFragment. */
@CreatePresenter(IndexHomePresenter::class)
class HomeFragment : Fragment(R.layout.fragment_home), HomeChildView {
    /**
     * The presenter is used here only through loadChannels and checkAppUpdate.
     */
    private val presenter: VideoActionService by presenter()
    private val statusLayout by bindView<StatusLayout>(R.id.sl_home)
    private val tabs by bindView<LinearLayout>(R.id.ll_tabs)
    /**
     * Ids of the channels now shown as tabs, in tab order; each new answer is compared with this
     * list.
     */
    private var channelIds = emptyList<Int>()
    private var selected = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Retry reloads the same list. Only this first load shows the loading state, so later
        // reloads from onChildRefresh keep the current content on screen.
        statusLayout.setRetryOnClickListener { loadChannels() }
        statusLayout.showLoading()
        loadChannels()
        // A null savedInstanceState means a fresh creation, so the update check is not repeated
        // when the fragment is recreated.
        if (savedInstanceState == null) presenter.checkAppUpdate()
    }

    /**
     * The channel request always sends "index" as its source.
     */
    private fun loadChannels() = presenter.loadChannels("index")

    /** A channel page was pulled to refresh: the channel list is fetched again with it. */
    fun onChildRefresh() = loadChannels()

    override fun showChannelTypes(channels: List<ClassType>?) {
        val ids = channels.orEmpty().map { it.id }
        statusLayout.showContent()
        // Equal id lists, in the same order, keep the existing tabs and pages, so a refresh with
        // unchanged channels changes nothing on screen.
        if (ids == channelIds) return
        channelIds = ids
        val transaction = childFragmentManager.beginTransaction()
        // All child pages are removed, and commitNow applies this at once. select then finds no
        // old page under a reused tag and adds a new one.
        childFragmentManager.fragments.forEach { transaction.remove(it) }
        transaction.commitNow()
        tabs.removeAllViews()
        channels.orEmpty().forEachIndexed { index, channel ->
            tabs.addView(TextView(requireContext()).apply {
                text = channel.name
                // setPadding takes pixels, so these values do not scale with screen density.
                setPadding(32, 16, 32, 16)
                setTextColor(requireContext().getColorStateList(R.color.color_bottom_nav_bar_title))
                // Each tab captures its own index, which select uses as a position in channelIds.
                setOnClickListener { select(index) }
            })
        }
        // The first channel is selected after every rebuild, so the previous selection is not
        // kept.
        select(0)
    }

    private fun select(index: Int) {
        selected = index
        val transaction = childFragmentManager.beginTransaction()
        // Every existing page is hidden first, so only the chosen one ends up visible.
        childFragmentManager.fragments.forEach { transaction.hide(it) }
        // For example, channel id 7 gives the tag "channel7". A later select of that tab finds the
        // same page and shows it instead of adding a second one.
        val tag = "channel${channelIds[index]}"
        val page = childFragmentManager.findFragmentByTag(tag)
        if (page == null) {
            transaction.add(R.id.fl_home_pages, HomeChildFragment.newInstance(channelIds[index]), tag)
        } else {
            transaction.show(page)
        }
        transaction.commitNow()
        // Only the tab at index is marked selected; all the others are cleared.
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == index
    }

    /** An update newer than this app opens the update dialog, whose button downloads it. */
    override fun showUpdate(update: UpdateBean?) {
        // A null update, or one that is not newer than the installed version, returns without a
        // dialog.
        if (update == null || !isNewer(update.versionName, Apps.getVersionName(requireContext()))) return
        val dialog = UpdateProgressDialog(requireContext())
        // When the update is forced, the close button is hidden, leaving only the update button.
        dialog.setInfo("发现新版本：${update.versionName}").setTips(update.content).setCloseHidden(update.isForce)
            .setCloseClickListener { dialog.dismiss() }
            .setUpdateClickListener { UpdateDownloader(dialog.context).download(update.url, dialog) }
            .show()
    }

    /**
     * Compares dotted versions part by part as ints. The shorter list is padded with zeros, parts
     * that are not numbers count as 0, and the first unequal part decides. For example, "1.10"
     * against "1.9" gives a difference of 10 - 9 = 1, so it is newer. "1.0" against "1" has no
     * unequal part, so the result is false.
     */
    private fun isNewer(version: String, current: String): Boolean {
        val parts = version.split('.').map { it.toIntOrNull() ?: 0 }
        val currentParts = current.split('.').map { it.toIntOrNull() ?: 0 }
        val difference = (0 until maxOf(parts.size, currentParts.size))
            .map { parts.getOrElse(it) { 0 } - currentParts.getOrElse(it) { 0 } }.firstOrNull { it != 0 }
        return difference != null && difference > 0
    }

    override fun onError(e: Throwable?, o: Any?) {
        // Errors after channels are shown leave the tabs as they are; only a page with no channels
        // switches to the error state.
        if (channelIds.isEmpty()) statusLayout.showError()
    }
}
