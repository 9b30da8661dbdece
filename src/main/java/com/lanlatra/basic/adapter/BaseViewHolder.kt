/*
 * Shortcuts for binding a row: each call looks up the child view by id under the row's view and
 * sets its text, visibility, tag, click listener or image.
 */
package com.lanlatra.basic.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun <V : View> getView(id: Int): V = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setVisibility(id: Int, visibility: Int) {
        getView<View>(id).visibility = visibility
    }

    fun loadImage(id: Int, url: String?, options: RequestOptions.() -> Unit) {
        val imageView = getView<ImageView>(id)
        // The options block configures a fresh RequestOptions, and the request is tied to the
        // image view.
        Glide.with(imageView).load(url).apply(RequestOptions().apply(options)).into(imageView)
    }

    fun setTag(tag: Any?) {
        itemView.tag = tag
    }

    /**
     * Tags the child view, not the row's view under a key.
     */
    fun setTag(viewId: Int, tag: Any?) {
        getView<View>(viewId).tag = tag
    }

    fun setOnClickListener(listener: View.OnClickListener) = itemView.setOnClickListener(listener)

    fun setOnClick(viewId: Int, listener: (View) -> Unit) = getView<View>(viewId).setOnClickListener(listener)
}
