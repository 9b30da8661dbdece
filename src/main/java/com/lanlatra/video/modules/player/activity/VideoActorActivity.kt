/*
 * The actor arrives whole as a Parcelable extra, so the header needs no request. Only the videos
 * are loaded: the first page of 20, through loadActorVideos, whose callback hands the list to the
 * adapter.
 */
package com.lanlatra.video.modules.player.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.presenter
import com.lanlatra.video.data.PlayerPresenter
import com.lanlatra.video.data.PlayerView
import com.lanlatra.video.data.VideoOperations
import com.lanlatra.video.feature.player.adapter.ActorVideoAdapter
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules_player.R

/**
 * An actor's page (route "/player/video_actor", extra "video_actor_info"): the actor's info and
 * videos below the adapter's header row.
 */
@CreatePresenter(PlayerPresenter::class)
class VideoActorActivity : BaseActivity(R.layout.activity_video_list), PlayerView {
    private val presenter: VideoOperations by presenter()

    override fun onContentViewCreated(savedInstanceState: Bundle?) {
        // The extra is required; without it, the !! throws when the screen starts.
        val actor = intent.getParcelableExtra<ActorInfo>("video_actor_info")!!
        title = actor.name
        val adapter = ActorVideoAdapter()
        // A null introduction becomes an empty string in the header.
        adapter.info = actor.info.orEmpty()
        findViewById<RecyclerView>(R.id.rv_videos).adapter = adapter
        presenter.loadActorVideos(actor.id, 1, 20) { adapter.setNewData(it.list) }
    }
}
