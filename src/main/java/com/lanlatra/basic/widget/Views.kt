package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

/** A plain view drawn by its background, such as a badge dot. */
class BgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

/** The app's text view. */
class SimpleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)

/** The app's linear layout for rows of the "me" page. */
class CommonLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
