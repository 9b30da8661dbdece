/*
 * Binds recommended-video rows in a list whose last position is a footer. Each row's like box,
 * avatar, video block, text and comment count lead to a route or a callback. One shared like
 * listener finds the row's bean through the checkbox tag set during binding, updates the like
 * state and count on the bean and hands the bean to the like callback. The close icon opens a menu
 * that changes with authorship: "uninterested" records the item in the key-value store and removes
 * it, while the other choices go to nullable host callbacks and need a login.
 */
package com.lanlatra.video.recommend.adapter

import android.view.View
import android.widget.CheckBox
import app.data.local.kv.store.prefs.KvStore
import app.video.format.VideoTextFormatter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.BaseRecyclerAdapter
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.ActionMenuDialog
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.dpToPx
import com.lanlatra.basic.util.placeholderDrawable
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.startLogin
import com.lanlatra.basic.widget.SimplePathView
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.repository.config.ConfigBean
import com.lanlatra.video.modules_search.R
import com.lanlatra.video.search.square.SearchSquareFragment
import com.lanlatra.widget_lib.level.MedalLevelViewV2

/**
 * The fragment is the navigation source for the detail page, so the result of request 100 returns
 * to it.
 */
class RecommendVideoAdapter(private val fragment: SearchSquareFragment) :
    BaseRecyclerAdapter<VideoRecommendListBean>() {

    /**
     * Receives the bean after its like status and count have already changed locally.
     */
    private var likeChangedListener: ((VideoRecommendListBean) -> Unit)? = null
    /**
     * Arguments are the recommendation id and a reason code: 1 for too similar, 2 for poor
     * quality.
     */
    private var menuActionListener: ((Int, Int) -> Unit)? = null
    /**
     * Receives the bean of the author's own item when they choose delete while logged in.
     */
    private var deleteListener: ((VideoRecommendListBean) -> Unit)? = null

    /**
     * One instance serves every row; the bean comes from the view tag, not from a captured
     * position.
     */
    private val likeClickListener = View.OnClickListener {
        if (User.isLogin()) {
            val cb = it as CheckBox
            val tag = cb.tag as VideoRecommendListBean
            if (NetworkUtils.getInstance().networkInfo?.isConnected == true) {
                // CheckBox flips its checked state before the click listener runs, so isChecked is
                // already the new state; 1 means liked and 2 means not liked.
                tag.setLikeStatus(if (cb.isChecked) 1 else 2)
                // Reads the state back from the bean so the view and the bean agree.
                cb.isChecked = tag.getLikeStatus()==1
                if (cb.isChecked) {
                    tag.setLikeCount(tag.getLikeCount() + 1)
                } else {
                    // Floors the count at zero: unliking at count 0 gives -1, which becomes 0 and
                    // shows the "点赞" label.
                    tag.setLikeCount((tag.getLikeCount() - 1).coerceAtLeast(0))
                }
                cb.setText(if (tag.getLikeCount() == 0) "点赞" else tag.getLikeCount().toString())
                likeChangedListener?.invoke(tag)
            } else {
                // Offline: restore the check state from the bean
                cb.isChecked = tag.getLikeStatus() == 1
                // The network check only reads the current connection state; when it fails the
                // bean is untouched and the click's toggle is undone.
                context.showToast(context.getString(R.string.request_network_default_error_msg))
            }
        } else {
            (it as CheckBox).isChecked = false
            context.startLogin()
        }
    }

    /**
     * With 11 items in total, position 10 is the footer and positions 0 to 9 use the row layout.
     */
    override fun getItemViewType(position: Int): Int {
        // The last position holds the footer
        return if (position == getTotalCount() - 1) BaseRecyclerAdapter.footerViewType() else R.layout.item_search_square
    }

    override fun onBindData(holder: BaseViewHolder, position: Int, item: VideoRecommendListBean) {
        if (holder.itemViewType == BaseRecyclerAdapter.footerViewType()) {
            // Footer rows skip all row binding and use the base adapter's binding.
            super.onBindViewHolder(holder, position)
        } else {
            // Holders are recycled, so each bind resets every visibility it changes elsewhere.
            holder.setVisibility(R.id.tv_go, View.GONE)
            holder.setVisibility(R.id.tv_count, View.VISIBLE)
            holder.setVisibility(R.id.cb_like, View.VISIBLE)
            holder.setVisibility(R.id.tv_actor, View.VISIBLE)
            holder.setVisibility(R.id.spv_close, View.VISIBLE)
            holder.setVisibility(R.id.medal_level_view, View.VISIBLE)
            holder.loadImage(R.id.iv_avatar, item.getUser().getAvatar()) {
                centerCrop().circleCrop()
                placeholder(R.drawable.ic_default_head_img)
            }
            holder.setText(R.id.tv_nickname, item.getUser().getNickname())
            // A medal level of 0 hides the medal view; any other level shows it with level,
            // experience and name.
            if (item.getUser().getMedalLevel() == 0) {
                holder.setVisibility(R.id.medal_level_view, View.GONE)
            } else {
                holder.setVisibility(R.id.medal_level_view, View.VISIBLE)
                (holder.getView(R.id.medal_level_view) as MedalLevelViewV2).setData(
                    item.getUser().getMedalLevel(),
                    item.getUser().getMedalExp(),
                    item.getUser().getMedalName()
                )
            }
            holder.setText(R.id.tv_content, item.getContent())
            holder.loadImage(R.id.iv_cover, item.getVideo().getCover()) {
                centerCrop()
                placeholder(holder.itemView.context.placeholderDrawable())
            }
            holder.setText(R.id.tv_video_name, item.getVideo().getName())
            holder.setText(R.id.tv_actor, item.getVideo().getActor())
            holder.setText(
                R.id.tv_time,
                TimeUtils.formatTime(item.getTimestamp() * 1000)
            )

            holder.setText(R.id.tv_update_count, VideoTextFormatter.formatUpdateCount(item.getVideo()))
            holder.setText(
                R.id.tv_count,
                if (item.getCommentCount() == 0) "评论" else item.getCommentCount().toString()
            )

            // The tag lets the shared like listener find the bean for this row.
            holder.setTag(R.id.cb_like, item)
            val cb = holder.getView(R.id.cb_like) as CheckBox
            cb.isChecked = item.getLikeStatus() == 1
            cb.setText(if (item.getLikeCount() == 0) "点赞" else item.getLikeCount().toString())
            cb.setOnClickListener(likeClickListener)

            val spv = holder.getView(R.id.spv_close) as SimplePathView
            // Set again on each bind so the menu always opens for the item now shown in this
            // holder.
            spv.setOnClickListener { view ->
                showMoreMenu(view, item)
            }

            holder.setOnClick(R.id.iv_avatar) {
                openPersonalPage(item.getUser().getId())
            }

            holder.setOnClick(R.id.ll_video_info) {
                openPlayer(item.getVideo().getId())
            }

            holder.setOnClick(R.id.tv_content) {
                openDetail(item)
            }

            holder.setOnClick(R.id.tv_count) {
                openDetail(item)
            }
        }
    }

    private fun openPersonalPage(userId: Int) {
        // The personal page opens only when the config's isNotice is false; otherwise the tap does
        // nothing.
        if (!ConfigBean.getConfig().isNotice()) {
            val build: Postcard = ARouter.getInstance().build("/user/personal_page")
            build.withInt("user_id", userId)
            build.navigation()
        }
    }

    private fun openPlayer(videoId: Int) {
        val build: Postcard = ARouter.getInstance().build("/player/detail")
        // The player route gets the id as a string, while the personal page gets an int.
        build.withString("video_id", videoId.toString())
        build.navigation(context)
    }

    private fun openDetail(item: VideoRecommendListBean) {
        val build: Postcard = ARouter.getInstance().build("/square_sub/_recommend_video_detail")
        build.withParcelable("square_recommend_video_to_detail", item)
        // Passes the whole bean as a Parcelable under request code 100.
        build.navigation(fragment, 100)
    }

    private fun showMoreMenu(view: View, bean: VideoRecommendListBean) {
        val recommendId = bean.getId()
        // Counts as the author only when logged in and the ids match.
        val isMine = User.isLogin() && User.getInstance().getId() == bean.getUser().getId()
        // Falls back to 0 when there is no user instance, so the stored key then uses 0.
        val userId = User.getInstance()?.getId() ?: 0
        // The dialog opens 2dp below the bottom edge of the tapped view.
        val dialog = ActionMenuDialog(context, ViewUtils.getViewRect(view).bottom + context.dpToPx(2f))
        // Exactly one of "uninterested" or "delete" is added, then the two feedback items, so the
        // menu always has three entries.
        if (!isMine) {
            dialog.addItem(ActionMenuDialog.MenuItem().apply {
                title = "不感兴趣"
                iconResId = R.drawable.ic_menu_uninterested
                setId(R.id.menu_action_uninterested)
            })
        } else {
            dialog.addItem(ActionMenuDialog.MenuItem().apply {
                title = "删除该内容"
                iconResId = R.drawable.ic_menu_delete
                setId(R.id.menu_action_delete)
            })
        }
        dialog.addItem(ActionMenuDialog.MenuItem().apply {
            title = "相似内容太多"
            iconResId = R.drawable.ic_menu_be_alike
            setId(R.id.menu_action_be_alike)
        })
        dialog.addItem(ActionMenuDialog.MenuItem().apply {
            title = "内容质量太差"
            iconResId = R.drawable.ic_menu_quality
            setId(R.id.menu_action_quality)
        })
        dialog.setOnItemClick { _: View, item: ActionMenuDialog.MenuItem ->
            dialog.dismiss()
            if (item.getId() == R.id.menu_action_uninterested) {
                // Remember the dismissed recommendation for this user
                KvStore.putInt("square_video_recommend_id_${userId}_$recommendId", recommendId)
                onUninterested(bean)
            } else if (item.getId() == R.id.menu_action_be_alike) {
                val c = dialog.getContext()
                if (User.isLogin()) {
                    // Code 1 marks too-similar feedback; with no listener set, nothing is sent.
                    menuActionListener?.invoke(recommendId, 1)
                } else {
                    c.startLogin()
                }
            } else if (item.getId() == R.id.menu_action_delete) {
                val c = dialog.getContext()
                if (User.isLogin()) {
                    // Only the callback is told; this adapter does not remove the item itself.
                    deleteListener?.invoke(bean)
                } else {
                    c.startLogin()
                }
            } else if (item.getId() == R.id.menu_action_quality) {
                val c = dialog.getContext()
                if (User.isLogin()) {
                    // Code 2 marks low-quality feedback.
                    menuActionListener?.invoke(recommendId, 2)
                } else {
                    c.startLogin()
                }
            }
        }
        // The dismiss call at the top of the click handler closes the dialog before any action
        // runs.
        dialog.show()
    }

    /** The item leaves this list; the dismissal is already kept per user. */
    private fun onUninterested(bean: VideoRecommendListBean) = remove(bean)

    fun getDeleteListener(): ((VideoRecommendListBean) -> Unit)? = deleteListener

    fun getLikeChangedListener(): ((VideoRecommendListBean) -> Unit)? = likeChangedListener

    fun getMenuActionListener(): ((Int, Int) -> Unit)? = menuActionListener

    /**
     * Passing null turns off the callback; later like clicks still change the bean and the view.
     */
    fun setLikeChangedListener(listener: ((VideoRecommendListBean) -> Unit)?) {
        this.likeChangedListener = listener
    }

    /**
     * Both feedback menu items report through this one listener, told apart by their code.
     */
    fun setMenuActionListener(listener: ((Int, Int) -> Unit)?) {
        this.menuActionListener = listener
    }

    /**
     * Replaces any earlier delete listener; there is only ever one.
     */
    fun setDeleteListener(listener: ((VideoRecommendListBean) -> Unit)?) {
        this.deleteListener = listener
    }
}
