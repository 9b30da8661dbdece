package com.lanlatra.video.modules.index.home2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.video.modules_index.R

/** Holds the place of the daily sign-in panel ("/common/index_me_daily_sign_in"), which lies outside this program. */
class DailySignInFragment : BaseFragment() {
    /**
     * Shows only a centred label naming the panel. It loads no data and sets no listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(R.string.daily_sign_in)
            gravity = Gravity.CENTER
        }
}
