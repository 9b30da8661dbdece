/*
 * Feeds a list for an actor page with three kinds of row: a header showing the actor info as HTML
 * plus a list title, one card per ActorVideo, and a footer. getCount, getItem and getItemViewType
 * shift positions by one so that row 0 is the header and the last row is the footer. onBindItem
 * then switches on the view type. Tapping a card opens the video detail route with that video's
 * id.
 */
package com.lanlatra.video.feature.player.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import app.video.text.tagText
import app.video.text.updateText
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseRecyclerAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.util.placeholderDrawable
import com.lanlatra.video.modules.player.bean2.ActorVideo
import com.lanlatra.video.modules_player.R
import com.lanlatra.widget_lib.ExpandLayout2

class ActorVideoAdapter : BaseRecyclerAdapter<ActorVideo>() {
    /**
     * HTML text for the header. An empty string hides both the info title and the expandable info
     * view.
     */
    var info: String = ""

    override fun onBindItem(holder: BaseViewHolder, position: Int, item: ActorVideo) {
        // The footer is bound by the base class, and none of the card fields are set.
        if (holder.itemViewType == BaseRecyclerAdapter.getFooterViewType()) {
            super.onBindViewHolder(holder, position)
            return
        }
        if (holder.itemViewType == R.layout.item_actor_content) {
            if (info.isEmpty()) {
                holder.getView<TextView>(R.id.tv_actor_info_title).visibility = View.GONE
                holder.setVisibility(R.id.tv_actor_info, View.GONE)
            } else {
                holder.setVisibility(R.id.tv_actor_info_title,View.VISIBLE)
                holder.getView<ExpandLayout2>(R.id.tv_actor_info).run {
                    visibility = View.VISIBLE
                    // API 24 and up use the compact HTML mode; older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setText(Html.fromHtml(info, Html.FROM_HTML_MODE_COMPACT))
                    }else{
                        setText(Html.fromHtml(info))
                    }
                }
            }
            // The list title is hidden when there are no videos and shown again once there are.
            if (items.isNullOrEmpty()){
                holder.setVisibility(R.id.tv_list_title,View.GONE)
            } else {
                holder.setVisibility(R.id.tv_list_title,View.VISIBLE)
            }
        } else {
            holder.loadImage(R.id.iv_cover, item.cover) {
                centerCrop()
                placeholder(context.placeholderDrawable())
            }
            holder.setText(R.id.tv_name, item.name)
            holder.setText(R.id.tv_tag, item.tagText())
            holder.setText(R.id.tv_actor, item.actor)
            holder.setText(R.id.tv_update_count, item.updateText())
            holder.setText(R.id.tv_score, context.getString(R.string.fraction, item.score.toString()))
            // The shared clickListener reads the item back from the view tag, so the tag has to be
            // set on every bind.
            holder.setTag(item)
            holder.setOnClickListener(clickListener)
        }
    }

    /**
     * Two rows are added beyond the items: the header and the footer.
     */
    override fun getCount(): Int = items.size + 2

    // Video rows follow the header; the header row stands on an empty item.
    override fun getItem(position: Int): ActorVideo = items.getOrElse(position - 1) { ActorVideo() }

    // First row is the actor header, last row is the footer
    override fun getItemViewType(position: Int): Int {
        // With 3 items there are 5 rows: 0 is the header, 1 to 3 are cards and 4 is the footer.
        // getItem maps row 1 to items[0], and the footer row also gets an empty ActorVideo.
        return when (position) {
            0 -> R.layout.item_actor_content
            getCount() - 1 -> BaseRecyclerAdapter.getFooterViewType()
            else -> R.layout.item_actor_video
        }
    }


    /**
     * One listener instance serves every card, and the detail screen receives the id as a string
     * under video_id.
     */
    private val clickListener = View.OnClickListener { view ->
        val card = view.tag as ActorVideo
        ARouter.getInstance().build("/player/detail").run {
            withString("video_id", card.id.toString())
            navigation(this@ActorVideoAdapter.context)
        }
    }
}
