/*
 * The invite page's one action, which InvitePresenter implements to fetch the rule.
 */
package com.lanlatra.video.modules.index.home

interface InviteActions {
    fun loadInviteRule()
}
