package com.lanlatra.video.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The update dialog's horizontal progress bar. */
class MyProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal)
