/*
 * Shows the episode grid for download selection and turns a tap on an episode into a download
 * task, asking for a points confirmation first when that applies. The grid's column count and
 * header spans come from the video type. The episode list is rebuilt from the host
 * VideoDetailActivity's first line on load and on every update. The fragment registers an episode
 * listener with the activity so playback changes move the highlight and scroll position, and
 * onDestroy removes that listener and releases the adapter. Each tap checks a per-user,
 * per-episode MMKV flag, so an episode already paid for is downloaded without charging again.
 */
package com.lanlatra.video.modules.player.fragment

import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.CommonDialog
import com.lanlatra.basic.fragment.LoadingHost
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.util.ContextUtils
import com.lanlatra.basic.util.StorageUtils
import com.lanlatra.basic.util.safeGet
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.data.PlayerPresenter
import com.lanlatra.video.data.PlayerView
import com.lanlatra.video.data.VideoOperations
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules.player.ext.createDownloadTask
import com.lanlatra.video.modules.player.ext.fixItemAnimator
import com.lanlatra.video.modules.player.ext.observeUpdate
import com.lanlatra.video.modules.player.ext.startDownload
import com.lanlatra.video.modules.player.ext.videoType
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.feature.player.adapter.EpisodeAdapter
import com.tencent.mmkv.MMKV
import support.view.binding.delegate.bindView

@CreatePresenter(PlayerPresenter::class)
class VideoDownloadAnthologyFragment : LoadingHost(R.layout.fragment_video_download_anthology), PlayerView {
    private val recyclerView: RecyclerView by bindView(R.id.rv_set_grid)
    private val lookCacheView: View by bindView(R.id.bg_look_cache)
    private val remainingStorageView: SimpleTextView by bindView(R.id.tv_cache_remaining)
    private val sortTextView: TextView by bindView(R.id.tv_download_sort)
    private val downloadPresenter: VideoOperations by presenter()

    /**
     * The adapter reads the current detail from the host activity on demand, and the !! throws if
     * the activity has no detail at that moment.
     */
    private val adapter = EpisodeAdapter { (getHostActivity() as VideoDetailActivity).getVideoDetail()!! }
    private val navController by unsafeLazy { Navigation.findNavController(recyclerView) }
    /**
     * Held in one field so the same function instance is registered in initView and removed in
     * onDestroy.
     */
    private val positionListener: (Int) -> Unit = this::selectEpisode

    override fun initView() {
        lookCacheView.setOnClickListener {
            ARouter.getInstance().build("/common/download_manager").navigation(context)
        }
        updateStorageText()

        // 显示缓存管理（下载管理）入口
        lookCacheView.visibility = View.VISIBLE
        remainingStorageView.visibility = View.VISIBLE
        val tvLookCache = findViewById<TextView>(R.id.tv_look_cache)
        tvLookCache.visibility = View.VISIBLE

        updateSortText()
        sortTextView.setOnClickListener {
            // Flipping the order changes every position, so the whole list is rebound and scrolled
            // back to its new first item.
            adapter.isReverseOrder = !adapter.isReverseOrder
            updateSortText()
            adapter.notifyDataSetChanged()
            recyclerView.scrollToPosition(0)
        }

        recyclerView.fixItemAnimator(this)
        setOnViewClickListener(R.id.iv_antholog_close) {
            navController.popBackStack()
        }
        val videoDetail = (host as VideoDetailActivity).getVideoDetail()

        val type = videoDetail?.detail?.videoType() ?: 0

        // For example, type 0 or 1 gives 6 columns, type 3 gives 4, and any other type, such as 2,
        // keeps 3.
        var spanCount = 3
        if (type == 0 || type == 1) {
            spanCount = 6
        } else if (type == 3) {
            spanCount = 4
        }

        (recyclerView.layoutManager as GridLayoutManager).spanCount = spanCount
        adapter.setVideoType(type)
        recyclerView.adapter = adapter

        (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == R.layout.item_video_detail_linename) {
                    spanCount
                } else {
                    1
                }
            }
        }

        val videoDetailActivity = ContextUtils.getActivityByContext(
            this.requireContext(), VideoDetailActivity::class.java
        )
        // Lets the activity push the playing episode's position into selectEpisode, which
        // highlights it and scrolls to it.
        videoDetailActivity.addEpisodeListener(positionListener)
        (getHostActivity() as VideoDetailActivity).getVideoDetail()?.let {
            loadLine(it)
            it.observeUpdate(this) {
                loadLine(it)
            }
        }
        adapter.setOnEpisodeClickListener(::handleEpisodeClick)
    }

    private fun selectEpisode(position: Int) {
        adapter.setSelectedIndex(position)
        scrollToEpisode(position)
    }

    private fun scrollToEpisode(position: Int) {
        // The episode position goes through the adapter's toAdapterPosition rather than being used
        // directly as an index into a list that also holds header rows.
        recyclerView.scrollToPosition(adapter.toAdapterPosition(position))
    }

    private fun updateSortText() {
        // The label names the order a tap switches to: in reverse order it reads 正序, otherwise 倒序.
        if (adapter.isReverseOrder) {
            sortTextView.text = "正序"
        } else {
            sortTextView.text = "倒序"
        }
    }

    private fun loadLine(detail: IVideoDetail) {
        // Only the first line's episodes are shown, and when safeGet yields null nothing is
        // updated and the sort button keeps its state.
        detail.lines.safeGet(0)?.let {
            adapter.setEpisodes(it.episodes)
            // 根据剧集数量控制排序按钮的显示：>1集才显示，否则隐藏
            val episodeCount = it.episodes?.size ?: 0
            sortTextView.visibility = if (episodeCount > 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Checks in order: a stored paid flag downloads with a toast, a config switch that is off
     * downloads for free, a positive cost asks for confirmation, and a cost of zero or less
     * downloads directly.
     */
    private fun handleEpisodeClick(videoEpisode: VideoEpisode) {
        val videoDetail = (getHostActivity() as VideoDetailActivity).getVideoDetail()!!

        val CACHE_MONEY = videoDetail.detail.downloadCost

        // 已用积分缓存过该集时直接下载，不再扣积分
        if (MMKV.defaultMMKV().decodeInt("SpNames.SP_KEY_DOWNLOAD_VIDEO_" + User.getInstance().id + "_" + videoDetail.detail.id + "_" + videoEpisode.index, 0) == 1) {
            context.showToast("你已经缓存过该视频，本次缓存不会消耗积分");
            startDownload(
                createDownloadTask(
                    videoEpisode,
                    videoDetail.title,
                    videoDetail.detail.cover, videoDetail.sourceName
                )
            );
        } else if (!ConfigBean.getConfig().isSwitchOn) {
            startDownload(
                createDownloadTask(
                    videoEpisode,
                    videoDetail.title,
                    videoDetail.detail.cover, videoDetail.sourceName
                )
            );
        } else if (CACHE_MONEY > 0) {

            val dialogBuilder = CommonDialog(context);
            // Episode indexes start at 0, so index 0 shows as episode 1 in the prompt.
            dialogBuilder.setTitle("是否使用" + CACHE_MONEY + "积分缓存第" + (videoEpisode.index + 1) + "集视频");
            dialogBuilder.setPositiveText("是");
            dialogBuilder.setNegativeText("否");
            // The paid flag is written and the download started inside the runWithAdUnlock
            // callback, while the dialog is dismissed right after the request without waiting for
            // it.
            dialogBuilder.setOnPositiveClickListener(View.OnClickListener { view: View ->
                downloadPresenter.runWithAdUnlock(
                    CACHE_MONEY,
                    videoDetail.detail.id
                ) {
                    MMKV.defaultMMKV().encode(
                        "SpNames.SP_KEY_DOWNLOAD_VIDEO_" + User.getInstance().id + "_" + videoDetail.detail
                            .id + "_" + videoEpisode.index, 1
                    );
                    startDownload(
                        createDownloadTask(
                            videoEpisode,
                            videoDetail.title,
                            videoDetail.detail.cover, videoDetail.sourceName
                        )
                    );
                };
                dialogBuilder.dismiss();
            });
            dialogBuilder.setOnNegativeClickListener(View.OnClickListener { view: View -> dialogBuilder.dismiss(); });
            dialogBuilder.show();
        } else {
            startDownload(
                createDownloadTask(
                    videoEpisode,
                    videoDetail.title,
                    videoDetail.detail.cover, videoDetail.sourceName
                )
            );
        }
    }

    private fun updateStorageText() {
        // The available storage value is formatted into the remaining_storage string resource.
        remainingStorageView.text = requireActivity().getString(R.string.remaining_storage, StorageUtils.getAvailableStorage())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same positionListener instance that initView registered, so the activity no
        // longer calls into this fragment.
        ContextUtils.getActivityByContext(requireContext(), VideoDetailActivity::class.java)
            .removeEpisodeListener(positionListener)
        adapter.release()
    }
}
