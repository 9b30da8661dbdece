/*
 * Adapter position 0 is the line name row, taken from the detail supplier when bound; positions 1
 * to n are the episodes, read backwards when isReverseOrder is set. toAdapterPosition and
 * episodeAt invert each other, so a caller can turn a list index into a scroll position. Selection
 * compares each episode's own index field with selectedIndex, so the highlight stays right in
 * either order.
 */
package com.lanlatra.video.feature.player.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.bean2.IVideoDetail
import com.lanlatra.bean2.VideoEpisode
import com.lanlatra.video.modules_player.R

/**
 * The episodes of a line for download: a row naming the line, then one cell per episode in the
 * chosen order, numbered for series and named otherwise; the playing one is selected.
 */
class EpisodeAdapter(private val detail: () -> IVideoDetail) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Changing the order doesn't refresh the list by itself.
     */
    var isReverseOrder = false
    private var episodes: List<VideoEpisode> = emptyList()
    private var videoType = 0
    private var selectedIndex = -1
    private var onEpisodeClick: ((VideoEpisode) -> Unit)? = null

    fun setVideoType(type: Int) {
        videoType = type
    }

    fun setEpisodes(list: List<VideoEpisode>?) {
        episodes = list.orEmpty()
        notifyDataSetChanged()
    }

    fun setOnEpisodeClickListener(listener: (VideoEpisode) -> Unit) {
        onEpisodeClick = listener
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    /**
     * With 5 episodes, index 0 is position 1 in order and position 5 reversed (1 + 5 - 1 - 0).
     */
    fun toAdapterPosition(index: Int): Int = 1 + if (isReverseOrder) episodes.size - 1 - index else index

    /**
     * Drops the click listener so the adapter no longer holds the page's callback.
     */
    fun release() {
        onEpisodeClick = null
    }

    /**
     * Reversed with 5 episodes, position 1 reads episodes[4] and position 5 reads episodes[0]; in
     * order, position p reads p - 1.
     */
    private fun episodeAt(position: Int) = episodes[if (isReverseOrder) episodes.size - position else position - 1]

    /**
     * No line name row without episodes, so an empty list shows nothing at all.
     */
    override fun getItemCount(): Int = if (episodes.isEmpty()) 0 else episodes.size + 1

    override fun getItemViewType(position: Int): Int =
        if (position == 0) R.layout.item_video_detail_linename else R.layout.item_video_detail_episode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Both layouts must have a TextView as their root view, because the item view is cast
        // directly.
        val text = holder.itemView as TextView
        if (position == 0) {
            text.text = detail().sourceName
            return
        }
        val episode = episodeAt(position)
        // Types 0 and 1 show the 1-based number (index 4 shows "5"); other types show the
        // episode's name.
        text.text = if (videoType == 0 || videoType == 1) "${episode.index + 1}" else episode.name
        text.isSelected = episode.index == selectedIndex
        text.setOnClickListener { onEpisodeClick?.invoke(episode) }
    }
}
