package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.User
import com.lanlatra.video.modules.index.bean2.MemberPageBean

/**
 * Both callbacks default to empty, so a page overrides only the ones it shows.
 */
interface MeView {
    fun showMemberInfo(memberInfoBean: User) {}

    fun showMemberPage(memberPageBean: MemberPageBean) {}
}
