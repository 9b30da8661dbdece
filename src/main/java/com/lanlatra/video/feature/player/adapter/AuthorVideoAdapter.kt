/*
 * Binds each SimpleVideo to one card layout showing name, performer, tag, update text, cover and
 * score, and opens the video detail route for the tapped card.
 */
package com.lanlatra.video.feature.player.adapter

import app.video.text.tagText
import app.video.text.updateText
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseRecyclerAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.util.placeholderDrawable
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.video.modules_player.R

class AuthorVideoAdapter : BaseRecyclerAdapter<SimpleVideo>() {
    override fun getLayoutId(viewType: Int): Int = R.layout.item_author_video

    override fun onBindItem(holder: BaseViewHolder, position: Int, item: SimpleVideo) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_performer, item.performer)
        holder.setText(R.id.tv_tag, item.tagText())
        holder.setText(R.id.tv_total, item.updateText())
        holder.loadImage(R.id.vop_pic, item.pic) {
            centerCrop().placeholder(
                context.placeholderDrawable()
            )
        }
        // The score is shown as its plain string, without a format resource.
        holder.setText(R.id.tv_score, item.score.toString())
        // Each bind sets a new listener that captures this item, so a recycled view opens the
        // video it was last bound to.
        holder.itemView.setOnClickListener {
            ARouter.getInstance().build("/player/detail").apply {
                withString("video_id", item.id.toString())
                navigation(this@AuthorVideoAdapter.context)
            }
        }
    }
}
