/*
 * Shows the video's summary sheet, with title, tags, update status, cover, cast list and the
 * uploader name with a round avatar icon. onViewCreated needs both the video argument and a detail
 * from the host VideoDetailActivity, and it pops back when the detail is unavailable. bindDetail
 * stores the detail that onClick later uses to open the uploader's page. It also hands the avatar
 * load to DrawableTarget, which writes the icon into upMasterText. Tapping a cast member loads
 * that actor's info through the presenter and then opens the actor page with it.
 */
package com.lanlatra.video.modules.player.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.detail.text.formatTags
import app.detail.text.formatUpdateStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.glide.ImageLoader
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.basic.util.dpToPx
import com.lanlatra.basic.util.loadImage
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.toImageUrl
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.bean2.VideoDetail
import com.lanlatra.bean2.VideoSummary
import com.lanlatra.video.data.PlayerPresenter
import com.lanlatra.video.data.VideoOperations
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R
import com.lanlatra.video.feature.player.adapter.ActorAdapter
import support.view.binding.delegate.bindFragmentView

@CreatePresenter(PlayerPresenter::class)
class VideoSummaryFragment : Fragment(R.layout.fragment_video_summary), View.OnClickListener {
    /**
     * Resolved lazily so the lookup runs on closeView only after the view exists.
     */
    private val navController by unsafeLazy { Navigation.findNavController(closeView) }
    private val upMasterLayout: View by bindFragmentView(R.id.ll_up_master)
    internal val upMasterText: TextView by bindFragmentView(R.id.tv_up_master)
    private val titleText: TextView by bindFragmentView(R.id.tv_title)
    private val tagText: TextView by bindFragmentView(R.id.tv_tag)
    private val closeView: ImageView by bindFragmentView(R.id.iv_summary_close)
    private val coverView: ImageView by bindFragmentView(R.id.iv_cover)
    private val summaryText: TextView by bindFragmentView(R.id.tv_summary)
    private val updateText: TextView by bindFragmentView(R.id.tv_update)
    private val actorList: RecyclerView by bindFragmentView(R.id.rv_actor)
    private val actorAdapter = ActorAdapter()
    private var videoDetail: VideoDetail? = null
    private val presenter: VideoOperations by presenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        closeView.setOnClickListener {
            navController.popBackStack()
        }
        val videoSummary =
            requireArguments().getParcelable<VideoSummary>("video")!!
        // When the host is not a VideoDetailActivity or has no detail, the sheet closes itself and
        // binds nothing.
        val detail = (activity as? VideoDetailActivity)?.getVideoDetail()?.detail ?: run {
            navController.popBackStack()
            return
        }
        bindDetail(detail)
        val videoCasts = videoSummary.roles
        // The cast list is hidden when roles is null or empty and only gets its adapter when there
        // are entries.
        if (videoCasts.isNullOrEmpty()) {
            actorList.visibility = View.GONE
        } else {
            actorList.visibility = View.VISIBLE
            actorList.adapter = actorAdapter
            actorAdapter.setActors(videoSummary.roles)
        }
        titleText.text = videoSummary.title
        tagText.text = formatTags(detail)
        summaryText.text = videoSummary.summary
        updateText.text = formatUpdateStatus(detail)
        coverView.loadImage(videoSummary.cover)

        actorAdapter.setOnRoleClickListener { videoCast ->
            if (videoCast.id > 0) {
                presenter.loadActorInfo(videoCast.id) { actor ->
                    val card =
                        ARouter.getInstance().build("/player/video_actor")
                    card.withParcelable(
                        "video_actor_info",
                        actor
                    )
                    card.navigation()
                }
            } else {
                context?.showToast("演员信息不存在")
            }
        }
    }

    private fun bindDetail(detail: VideoDetail?) {
        // INVISIBLE keeps the row's space, and returning early leaves videoDetail null, so later
        // taps on the row do nothing.
        if (detail == null || detail.upMasterName.isNullOrBlank()) {
            upMasterLayout.visibility = View.INVISIBLE
            return
        }
        videoDetail = detail
        upMasterLayout.visibility = View.VISIBLE
        upMasterText.text = detail.upMasterName
        upMasterLayout.setOnClickListener(this)

        val context = requireContext()
        // The icon is 20dp square. The placeholder avatar shows until the circle-cropped image
        // arrives in DrawableTarget.
        val iconSize = context.dpToPx(20f)
        ImageLoader.with(this)
            .load(detail.upMasterAvatar.toImageUrl())
            .placeholder(R.drawable.ic_default_head_img)
            .circleCrop()
            .into(DrawableTarget(iconSize, this, context))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_up_master -> {
                val detail = this.videoDetail ?: return
                // An uploaderId of 0 means there is no author page to open. Otherwise the author
                // page is opened with the id under umman_id and request code 108.
                if (detail.uploaderId == 0) {
                    return
                }
                ARouter.getInstance()
                    .build("/player/author")
                    .withInt("umman_id", detail.uploaderId)
                    .navigation(this, 108)
            }
        }
    }
}
