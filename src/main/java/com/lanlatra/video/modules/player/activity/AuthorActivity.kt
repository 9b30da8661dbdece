/*
 * Builds a CommunityApi on URL_WEB directly, without a presenter, and fills the list once from
 * getUpmanDetail. The screen title becomes the uploader's name and the adapter receives their
 * videos.
 */
package com.lanlatra.video.modules.player.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.model.remote.BaseModel
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.video.feature.player.adapter.AuthorVideoAdapter
import com.lanlatra.video.modules.community.api.CommunityApi
import com.lanlatra.video.modules_player.R

/** An uploader's page (route "/player/author", extra "umman_id"): the videos they uploaded. */
class AuthorActivity : BaseActivity(R.layout.activity_video_list) {
    override fun onContentViewCreated(savedInstanceState: Bundle?) {
        val adapter = AuthorVideoAdapter()
        findViewById<RecyclerView>(R.id.rv_videos).adapter = adapter
        // The id is read as an int, which is 0 when the extra is absent, then sent as a string.
        BaseModel.create(URLConfig.URL_WEB, CommunityApi::class.java)
            .getUpmanDetail(intent.getIntExtra("umman_id", 0).toString())
            .subscribe(createObserver(onNext = { response ->
                title = response.data.name
                adapter.setNewData(response.data.videos)
            }))
    }
}
