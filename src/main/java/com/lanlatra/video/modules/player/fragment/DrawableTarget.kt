/*
 * Receives the uploader avatar that Glide loads for VideoSummaryFragment and shows it as a square
 * left-hand drawable on that fragment's uploader name text. The loaded resource, and any non-null
 * drawable passed on clear or failure, all go through showIcon, which transforms it with a 0.6
 * factor and sizes it to iconSize.
 */
package com.lanlatra.video.modules.player.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanlatra.basic.util.transformDrawable

class DrawableTarget(
    private val iconSize: Int,
    private val fragment: VideoSummaryFragment,
    private val context: Context,
) : CustomTarget<Drawable>(iconSize, iconSize) {

    // 将头像作为 UP 主名称左侧的图标显示
    private fun showIcon(drawable: Drawable) {
        val textView = fragment.upMasterText
        val icon = context.transformDrawable(drawable, 0.6f)
        // setCompoundDrawables draws only within a drawable's existing bounds, so the transformed
        // icon needs its own 0..iconSize bounds here.
        icon.setBounds(0, 0, iconSize, iconSize)
        textView.setCompoundDrawables(icon, null, null, null)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        resource.setBounds(0, 0, iconSize, iconSize)
        showIcon(resource)
    }

    override fun onLoadCleared(drawable: Drawable?) {
        if (drawable == null) return
        showIcon(drawable)
    }

    override fun onLoadFailed(drawable: Drawable?) {
        if (drawable == null) return
        showIcon(drawable)
    }
}
