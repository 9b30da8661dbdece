/*
 * Rows are an optional banner row, then an optional ad row, then one row per column.
 * getItemViewType and onBindViewHolder both find a column by subtracting the leading rows. Each
 * row is a plain LinearLayout emptied and rebuilt on every bind, with tiles sharing width equally
 * and videos placed three to a line. Every setter replaces its data and refreshes the whole list.
 * classType is read at tap time, so the channel label follows its current value.
 */
package com.lanlatra.video.modules.index.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.util.loadUrl
import com.lanlatra.bean.DefaultBannerData
import com.lanlatra.bean2.SimpleVideo
import com.lanlatra.video.modules.index.bean2.IndexHomeVideoColumn

/**
 * A channel's home list: the banner row, then the ad view when there is one, then one row per
 * column with its videos. A tap on a video or a banner opens the video, telling it which channel
 * it came from.
 */
class HomeColumnListAdapter(private val classType: () -> Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var banners: List<DefaultBannerData>? = null
    private var columns: List<IndexHomeVideoColumn> = emptyList()
    private var adView: View? = null

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val hasBanners get() = !banners.isNullOrEmpty()

    fun getBanners(): List<DefaultBannerData>? = banners

    fun isEmpty(): Boolean = columns.isEmpty()

    fun setBanners(banners: List<DefaultBannerData>?) {
        this.banners = banners
        notifyDataSetChanged()
    }

    fun setColumns(columns: List<IndexHomeVideoColumn>?) {
        this.columns = columns.orEmpty()
        notifyDataSetChanged()
    }

    /**
     * A View can have only one parent, so the ad is detached from wherever it sits before the
     * adapter keeps it.
     */
    fun setAdView(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
        adView = view
        notifyDataSetChanged()
    }

    /**
     * Banners, an ad and 4 columns give 6 rows; with no banners and no ad, the same columns give
     * 4.
     */
    override fun getItemCount() = (if (hasBanners) 1 else 0) + (if (adView != null) 1 else 0) + columns.size

    override fun getItemViewType(position: Int): Int {
        var p = position
        // p-- compares the old value and then steps past the banner row, so with banners the ad
        // test checks position 1.
        if (hasBanners && p-- == 0) return TYPE_BANNER
        if (adView != null && p == 0) return TYPE_AD
        return TYPE_COLUMN
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(LinearLayout(parent.context).apply {
            // Column rows stack the title and video lines vertically; the banner and ad rows lay
            // their content out horizontally.
            orientation = if (viewType == TYPE_COLUMN) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        // A recycled row still holds the views from its last bind, so it is emptied first.
        row.removeAllViews()
        when (getItemViewType(position)) {
            TYPE_BANNER -> banners.orEmpty().forEach { banner ->
                row.addView(tile(row, banner.pic, banner.title, banner.videoId))
            }
            TYPE_AD -> {
                (adView!!.parent as? ViewGroup)?.removeView(adView)
                row.addView(adView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            else -> {
                // The leading rows number itemCount minus columns.size; with banners and an ad,
                // position 2 is column 0.
                val column = columns[position - (getItemCount() - columns.size)]
                row.addView(TextView(row.context).apply { text = column.name })
                // A last line of one or two videos gives each tile a wider share, since every tile
                // takes weight 1 of its own line.
                column.list.orEmpty().chunked(3).forEach { videos: List<SimpleVideo> ->
                    row.addView(LinearLayout(row.context).apply {
                        videos.forEach { addView(tile(this, it.pic, it.name, it.id)) }
                    })
                }
            }
        }
    }

    /**
     * Width 0 with weight 1 splits the line equally, and the image is 200 px high. A tap opens the
     * player detail route with the video id as a string and the source as "home_" plus the current
     * class type, such as home_3.
     */
    private fun tile(parent: ViewGroup, image: String?, title: String?, videoId: Int): View =
        LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            addView(ImageView(context).apply { loadUrl(image) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
            addView(TextView(context).apply { text = title })
            setOnClickListener {
                ARouter.getInstance().build("/player/detail").withString("video_id", videoId.toString())
                    .withString("video_from", "home_${classType()}").navigation(it.context)
            }
        }

    /**
     * The type values only need to differ from one another.
     */
    private companion object {
        const val TYPE_BANNER = 1
        const val TYPE_AD = 2
        const val TYPE_COLUMN = 3
    }
}
