package com.lanlatra.basic.bean.ext

import com.lanlatra.basic.bean.User

/**
 * True only with a signed-in member whose nickname and idNumber are both set.
 */
object UserExt {
    /** The signed-in member carries the profile the "me" page draws, not only the sign-in. */
    @JvmStatic
    fun hasFullInfo(): Boolean = User.getInstance()?.let { it.nickname != null && it.idNumber != null } == true
}
