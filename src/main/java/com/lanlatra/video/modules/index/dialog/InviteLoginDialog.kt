package com.lanlatra.video.modules.index.dialog

import android.content.Context
import android.view.View
import com.lanlatra.basic.dialog.BaseDialog
import com.lanlatra.video.modules_index.R

/** Asks a member who is not signed in to share the invite anyway or to sign in. */
class InviteLoginDialog(context: Context) : BaseDialog(context) {
    /**
     * The layout must be set before the listener setters run, because they look up its views.
     */
    init {
        setContentView(R.layout.dialog_invite_login)
    }

    /**
     * Each setter replaces any earlier listener on that view.
     */
    fun setOnShareClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.tv_invite_share).setOnClickListener { listener() }
    }

    fun setOnLoginClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.tv_invite_login).setOnClickListener { listener() }
    }
}
