/*
 * Binds the detail page's first panel to the IVideoDetail passed into onVideoDetail, after the
 * fragment has registered itself with the hosting VideoDetailActivity. Taps go either to the
 * activity (like, upvote, share, play an episode) or to the navigation graph (summary, download).
 * The refresh methods redraw single labels from the stored detail and the upvote flag.
 */
package com.lanlatra.video.modules.player.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.util.startLogin
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoSummary
import com.lanlatra.video.feature.detail.setter.VideoDetailSetter
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R

/**
 * The detail page's first panel: the video's title, its like (collect) and upvote state, the
 * comment count, the episodes, the share entry, and the entries of the summary and download panels.
 */
class VideoInfoFragment : Fragment(R.layout.fragment_video_info), VideoDetailSetter {
    override val fragment: Fragment get() = this
    private val host get() = requireActivity() as VideoDetailActivity
    /**
     * The latest detail is kept even while there is no view, so taps and later refreshes read it;
     * it is null until the first onVideoDetail.
     */
    private var detail: IVideoDetail? = null
    /**
     * The upvote state shown by the follow label. It is seeded from videoTop.state on each detail
     * and overwritten by the requestFavorite callback.
     */
    private var upvoted = false

    private fun text(id: Int) = requireView().findViewById<TextView>(id)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        text(R.id.tv_like).setOnClickListener {
            // A null like on the video means it is not collected, so the tap adds one; any like
            // object turns the tap into a cancel.
            if (detail?.video?.like == null) host.addLike() else host.cancelLike(null)
        }
        text(R.id.tv_follow).setOnClickListener {
            // Asks for the opposite of the current state. The callback stores the answer, but the
            // label changes only when refreshFollow next runs.
            host.requestFavorite({ _, followed -> upvoted = followed }, !upvoted)
        }
        text(R.id.tv_share).setOnClickListener { host.shareVideo() }
        text(R.id.tv_intro).setOnClickListener {
            // With no detail yet there is nothing to summarise, so the tap does nothing.
            val video = detail?.video ?: return@setOnClickListener
            NavHostFragment.findNavController(this).navigate(R.id.videoSummaryFragment,
                bundleOf("video" to VideoSummary(video.name, video.summary, video.cover, video.actors)))
        }
        text(R.id.tv_download).setOnClickListener {
            // Guests are sent to login instead of the download panel.
            if (User.isLogin()) NavHostFragment.findNavController(this).navigate(R.id.videoDownloadAnthologyFragment) else requireContext().startLogin()
        }
        host.register(this)
    }

    override fun onVideoDetail(detail: IVideoDetail) {
        this.detail = detail
        // Without a view only the detail is stored; the labels are drawn from it on a later call.
        if (view == null) return
        text(R.id.tv_video_title).text = detail.video.name
        // Only state 1 counts as upvoted; a null videoTop or any other state does not.
        upvoted = detail.video.videoTop?.state == 1
        refreshLike()
        refreshFollow()
        refreshCommentCount()
        text(R.id.tv_download).visibility = if (detail.video.isDownloadEnable) View.VISIBLE else View.GONE
        val episodes = requireView().findViewById<LinearLayout>(R.id.ll_episodes)
        // The rows are rebuilt from scratch, so a new detail never adds to the old rows.
        episodes.removeAllViews()
        // Only the first line's episodes are listed. A null line list, an empty one or null
        // episodes give no rows.
        detail.lines?.firstOrNull()?.episodes.orEmpty().forEach { episode ->
            episodes.addView(TextView(requireContext()).apply {
                text = episode.name
                setPadding(24, 16, 24, 16)
                setOnClickListener { host.playItem(episode) }
            })
        }
    }

    fun refreshLike() {
        text(R.id.tv_like).text = if (detail?.video?.like != null) "已收藏" else "收藏"
    }

    fun refreshFollow() {
        text(R.id.tv_follow).text = if (upvoted) "已点赞" else "点赞"
    }

    fun refreshCommentCount() {
        text(R.id.tv_comment_count).text = "评论 ${detail?.video?.commentCount ?: 0}"
    }
}
