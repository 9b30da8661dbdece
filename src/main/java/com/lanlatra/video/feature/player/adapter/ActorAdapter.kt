/*
 * Binds each ActorInfo to the actor item layout with its name and a circle-cropped avatar. Taps go
 * to the listener from setOnRoleClickListener, and do nothing while none is set.
 */
package com.lanlatra.video.feature.player.adapter

import com.lanlatra.basic.adapter.BaseRecyclerAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.video.modules.player.bean2.ActorInfo
import com.lanlatra.video.modules_player.R

/** The cast of a video, avatar and name; a tap hands the actor on. */
class ActorAdapter : BaseRecyclerAdapter<ActorInfo>() {
    private var onRoleClick: ((ActorInfo) -> Unit)? = null

    /**
     * Every row returns the same layout id, so the list has a single view type.
     */
    override fun getItemViewType(position: Int): Int = R.layout.item_summary_actor

    fun setActors(actors: List<ActorInfo>?) = setNewData(actors)

    fun setOnRoleClickListener(listener: (ActorInfo) -> Unit) {
        onRoleClick = listener
    }

    override fun onBindItem(holder: BaseViewHolder, position: Int, item: ActorInfo) {
        holder.setText(R.id.tv_name, item.name)
        holder.loadImage(R.id.iv_avatar, item.avatar) { circleCrop() }
        // The listener is read at click time, so one set after binding still applies.
        holder.itemView.setOnClickListener { onRoleClick?.invoke(item) }
    }
}
