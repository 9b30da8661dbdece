/*
 * The page is static: its view is a TextView made in code that shows the invite rule string, so no
 * layout file and no request are involved.
 */
package com.lanlatra.video.modules.index.home2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanlatra.video.modules_index.R

/** The invite rules under the invite page. */
class RuleFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(R.string.invite_rule)
            // These padding values are pixels, not dp.
            setPadding(32, 24, 32, 24)
        }
}
