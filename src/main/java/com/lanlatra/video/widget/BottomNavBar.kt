/*
 * Builds a horizontal tab bar from Item descriptions and keeps one selected index. addItem only
 * adds empty NavItemView children; refreshItems inflates each one lazily and applies the current
 * selection, so it must run before items show content. A click runs the item's own listener, then
 * NavItemView.select, which calls back into setSelectedIndex. The bar asks its listener, then
 * either updates every item or reverts and deselects the clicked one. Items find their position
 * with indexOfChild, so navItems must stay in child order, and they read titleColors through
 * navBar.
 */
package com.lanlatra.video.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cn.fxlcy.skin2.Skin
import cn.fxlcy.skin2.SkinApplicable
import cn.fxlcy.skin2.SkinAttrs
import cn.fxlcy.skin2.SkinManager
import cn.fxlcy.skin2.TintUtils
import com.lanlatra.basic.util.getColorStateListCompat
import com.lanlatra.basic.util.getDrawableCompat
import com.lanlatra.basic.util.getStringCompat
import com.lanlatra.basic.widget.BgView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.video.modules_index.R
import support.view.binding.delegate.bindView

/**
 * 底部导航栏
 */
class BottomNavBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val navItems = arrayListOf<NavItemView>()

    /**
     * Starts at 0 and clear() resets it, so the first item is treated as selected even before
     * setSelectedIndex is called.
     */
    private var selectedIndex = 0
    /**
     * Returning false vetoes a selection; with no listener every selection is accepted.
     */
    private var onSelectedChangedListener: ((index: Int) -> Boolean)? = null

    private var titleColors: ColorStateList

    init {
        orientation = HORIZONTAL;
        titleColors = getColorStateListCompat(R.color.color_bottom_nav_bar_title)
    }

    /**
     * 添加一个导航item
     */
    fun addItem(item: Item): BottomNavBar {
        val navItemView = NavItemView(context, item)
        // Set before refreshItems, because update() dereferences navBar for titleColors once the
        // item is inflated.
        navItemView.navBar = this@BottomNavBar
        navItems.add(navItemView)
        addView(navItemView)
        return this
    }

    /**
     * 清空所有item
     */
    fun clear() {
        navItems.clear()
        selectedIndex = 0
        removeAllViews()
    }

    /**
     * 隐藏徽章数
     */
    fun dismissBadge(index: Int) {
        navItems[index].hideBadge()
    }

    /**
     *  刷新所有的item
     */
    fun refreshItems() {
        navItems.forEachIndexed { index, itemView ->
            itemView.inflateIfNeeded()
            if (index == selectedIndex) {
                itemView.select()
            } else {
                itemView.deselect()
            }
        }
    }

    /**
     * 设置选择索引
     */
    fun setSelectedIndex(index: Int) {
        if (selectedIndex == index) {
            return
        }
        val oldIndex = selectedIndex
        selectedIndex = index
        // A null listener yields null, which also passes. Example: index 0 is selected and the
        // listener returns false for 2, so selectedIndex goes back to 0 and item 2, already
        // flagged by its own select(), is deselected.
        if (onSelectedChangedListener?.invoke(index) != false) {
            // An item reaching here through its own select() is already flagged, so its select()
            // returns early and only the others change.
            navItems.forEachIndexed { itemIndex, itemView ->
                if (itemIndex == selectedIndex) {
                    itemView.select()
                } else {
                    itemView.deselect()
                }
            }
        } else {
            selectedIndex = oldIndex
            navItems[index].deselect()
        }
    }

    /**
     * 显示徽章数
     */
    fun setBadgeCount(index: Int, count: Int) {
        navItems[index].showBadge(count)
    }

    /**
     * 设置选择更改事件
     */
    fun setOnSelectedChangedListener(onSelectedChangedListener: ((index: Int) -> Boolean)?) {
        this.onSelectedChangedListener = onSelectedChangedListener
    }

    /**
     * One tab; the inflated, selected and badgeShown flags make repeated calls return early
     * instead of redoing work.
     */
    private class NavItemView(context: Context?, item: Item) : LinearLayout(context), SkinApplicable {

        private var item: Item = item
        private val titleView by bindView<SimpleTextView>(R.id.tv_title)
        private val iconView by bindView<ImageView>(R.id.iv_icon)
        /**
         * These views come from item_index_nav_bar, which exists only after inflateIfNeeded, hence
         * the inflated checks before touching them.
         */
        private val badgeView: BgView by bindView<BgView>(R.id.view_red_point)

        var navBar: BottomNavBar? = null

        private var selected: Boolean = false

        private var inflated = false

        private var badgeShown = false


        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            // Weight 1 splits the bar's width equally among items.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)
            bindItem(item)
        }

        private fun bindItem(newItem: Item) {
            item = newItem
            update()
        }

       /**
        * Does nothing until inflated; afterwards it sets text, colours and the icon matching the
        * selected flag, then hands this item's skin attributes to SkinManager and applies the skin
        * to the title.
        */
       private fun update() {
            if (!inflated) {
                return
            }
            titleView.text = item.text
            titleView.setTextColor(navBar!!.titleColors)
            titleView.isSelected = selected
            iconView.setImageDrawable(if (selected) item.pressIcon else item.icon)

            val skinManager = SkinManager.getInstance()
            skinManager.setAttrs(SkinAttrs.create(this, null, null, true))
            skinManager.apply(titleView)
        }

        /**
         * 隐藏徽章
         */
        fun hideBadge() {
            if (!badgeShown) {
                return
            }
            badgeShown = false
            badgeView.visibility = VISIBLE
            // Shrinks to scale 0 and hides the view once the animation ends.
            badgeView.animate()
                .scaleY(0f)
                .scaleX(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        badgeView.visibility = GONE
                    }
                })
                .start()
        }


        fun inflateIfNeeded() {
            if (!inflated) {
                inflated = true
                LayoutInflater.from(context).inflate(R.layout.item_index_nav_bar, this, true)

                // The item's listener runs before select(), whether or not the bar's listener
                // later vetoes the selection.
                setOnClickListener {
                    item.clickListener?.onClick(it)
                    select()
                }
            }
            update()
        }

        fun select() {
            if (selected) {
                return
            }
            // Set before calling the bar so its re-entrant pass sees this item as selected; on a
            // veto the bar calls deselect(), the flag turns false and the icon below is left
            // unchanged.
            selected = true
            navBar?.setSelectedIndex(navBar!!.indexOfChild(this))

            if (inflated) {
                if (selected) {
                    iconView.setImageDrawable(item.pressIcon)
                    titleView.isSelected = true
                }
            }

        }


        /**
         * 显示徽章,
         */
        fun showBadge(count: Int) {
            // Only the first call while hidden animates; later calls return early until hideBadge
            // runs.
            if (badgeShown) {
                return
            }
            badgeShown = true
            // Made visible at scale 0 so the grow animation can be seen.
            badgeView.visibility = VISIBLE
            badgeView.scaleX = 0f
            badgeView.scaleY = 0f
            badgeView.animate()
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        badgeView.visibility = VISIBLE
                    }
                })
                .scaleX(1f)
                .scaleY(1f)
                .start()
        }

        fun deselect() {
            if (!selected) {
                return
            }
            selected = false
            if (inflated) {
                iconView.setImageDrawable(item.icon)
                titleView.isSelected = false
            }
        }

        override fun applySkin(skin: Skin) {
            // mutate() gives this drawable its own state so the tint does not spread to other
            // users of the same resource; the default skin clears the tint, any other skin tints
            // with skin colour 1.
            item.setPressIcon(item.pressIcon?.mutate())
            if (skin.isDefault()) {
                TintUtils.clearTint(item.pressIcon)
            } else {
                TintUtils.tint(item.pressIcon, skin.getSkinColor(1).getColor())
            }
        }
    }

    /**
     * 导航项
     */
    class Item(private val context: Context) {

        var icon: Drawable? = null
            private set
        var pressIcon: Drawable? = null
            private set
        var text: String? = null
            private set
        var clickListener: View.OnClickListener? = null
            private set

        /**
         * Resources are resolved through the context right away.
         */
        fun setIcons(@DrawableRes iconRes: Int, @DrawableRes pressIconRes: Int): Item {
            return setIcons(
                icon = context.getDrawableCompat(iconRes),
                pressIcon = context.getDrawableCompat(pressIconRes)
            )
        }

        fun setIcons(icon: Drawable, pressIcon: Drawable): Item {
            this.icon = icon
            this.pressIcon = pressIcon
            return this
        }

        /**
         * Not chainable; applySkin uses it to store the mutated press icon.
         */
        fun setPressIcon(drawable: Drawable?) {
            this.pressIcon=drawable
        }

        fun setOnClickListener(clickListener: View.OnClickListener): Item {
            this.clickListener = clickListener
            return this
        }

        fun setText(@StringRes textRes: Int): Item {
            this.text = context.getStringCompat(textRes)
            return this
        }

    }
}
