/*
 * The invite page implements this; InvitePresenter calls it after an answer with code 200.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.video.modules.index.bean2.InviteRuleBean

interface InviteView {
    fun showInviteRule(ruleBean: InviteRuleBean)
}
