package com.lanlatra.video.modules.index.home2

import android.os.Bundle
import com.lanlatra.basic.base.BaseActivity

/** The invite page as a screen of its own ("/index/popularize"), with its back button. */
class PopularizeActivity : BaseActivity() {
    override fun onContentViewCreated(savedInstanceState: Bundle?) {
        // Adds the page only on first creation, because the manager restores it after recreation
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, PopularizeFragment().apply { setShowBackButton(true) })
                .commitNow()
        }
    }
}
