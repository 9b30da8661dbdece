/*
 * Builds the bottom bar from parallel lists of titles, icons and page factories indexed 0 to 3.
 * Switching hides every other added page and shows the chosen one, or adds it under the tag
 * page<index>. Pages stay in the fragment manager once made and are found again by tag. The last
 * message counts are kept and handed to the me page, index 3, each time it is shown.
 */
package com.lanlatra.video.modules.index

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.video.modules.index.home2.HomeFragment
import com.lanlatra.video.modules.index.home2.MeFragment
import com.lanlatra.video.modules.index.home2.PopularizeFragment
import com.lanlatra.video.modules_index.R
import com.lanlatra.video.search.square.SearchSquareFragment
import com.lanlatra.video.widget.BottomNavBar
import support.view.binding.delegate.bindView

/**
 * The launcher: a bottom bar over the pages home, square, invite and me, each made the first time
 * it is chosen.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    /** A page that reloads its data when it is shown again. */
    interface Refreshable {
        fun refreshData()
    }

    private val navBar by bindView<BottomNavBar>(R.id.bottom_nav_bar)
    /**
     * Factories rather than instances, so a page is built only when first chosen; the order must
     * match titles and icons.
     */
    private val pages = listOf<() -> Fragment>(
        { HomeFragment() },
        { SearchSquareFragment.newInstance("") },
        { PopularizeFragment() },
        { MeFragment() }
    )
    private val titles = listOf(R.string.nav_home, R.string.nav_square, R.string.nav_invite, R.string.nav_me)
    /**
     * Each pair is the normal icon and the pressed icon.
     */
    private val icons = listOf(
        R.drawable.ic_nav_home to R.drawable.ic_nav_home_pressed,
        R.drawable.ic_nav_square to R.drawable.ic_nav_square_pressed,
        R.drawable.ic_nav_invite to R.drawable.ic_nav_invite_pressed,
        R.drawable.ic_nav_me to R.drawable.ic_nav_me_pressed
    )

    override fun onContentViewCreated(savedInstanceState: Bundle?) {
        titles.forEachIndexed { index, title ->
            navBar.addItem(BottomNavBar.Item(this).setIcons(icons[index].first, icons[index].second).setText(title))
        }
        navBar.setOnSelectedChangedListener { index ->
            showPage(index)
            true
        }
        navBar.refreshItems()
        showPage(0)
    }

    /**
     * Null until setMessageCount is first called; showPage passes it to the me page on every show.
     */
    private var messageCount: MessageCountType? = null

    private fun page(index: Int): Fragment? = supportFragmentManager.findFragmentByTag("page$index")

    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Only pages already added are hidden; a page never chosen has no fragment yet.
        pages.indices.forEach { i -> if (i != index) page(i)?.let { transaction.hide(it) } }
        val shown = page(index)
        if (shown == null) {
            transaction.add(R.id.fl_content, pages[index](), "page$index")
        } else {
            transaction.show(shown)
        }
        // commitNow makes a just-added page findable by tag at once, for the refresh and count
        // calls that follow.
        transaction.commitNow()
        (page(index) as? Refreshable)?.refreshData()
        (page(index) as? MeFragment)?.updateMessageCount(messageCount, true)
    }

    fun setCurrentPage(index: Int) = navBar.setSelectedIndex(index)

    /**
     * Kept for later shows too, so a me page not yet made gets the counts on its first show.
     */
    fun setMessageCount(messageCountType: MessageCountType) {
        messageCount = messageCountType
        (page(3) as? MeFragment)?.updateMessageCount(messageCountType)
    }

    /** The me item's badge shows while there are unread messages. */
    fun updateMessageBadge(count: Int) {
        // Index 3 is the me item; a count of zero or less removes the badge.
        if (count > 0) navBar.setBadgeCount(3, count) else navBar.dismissBadge(3)
    }
}
