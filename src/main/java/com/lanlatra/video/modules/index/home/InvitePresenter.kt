/*
 * Requests go through a BaseApiModel built for URL_API_V2. Each loadInviteRule call subscribes
 * once and passes data to the view only when the response code is 200. Any other code leaves the
 * view unchanged.
 */
package com.lanlatra.video.modules.index.home

import android.content.Context
import app.core.mvp.base.model.BaseApiModel
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.video.modules.index.api.InviteApi

/** The invite page's presenter: loads the invite rule for its InviteView. */
class InvitePresenter(context: Context) : BasePresenter<BaseApiModel<InviteApi>, InviteView>(context), InviteActions {

    override fun createModel(): BaseApiModel<InviteApi> = object : BaseApiModel<InviteApi>() {
        override fun getBaseUrl() = URLConfig.URL_API_V2
    }

    override fun loadInviteRule() {
        getModel().run {
            // response.data goes to showInviteRule, whose parameter is a non-null InviteRuleBean.
            wrapObservable(defaultApi().getInviteRule()).subscribe(createObserver(onNext = { response ->
                if (response.code == 200) getView().showInviteRule(response.data)
            }))
        }
    }
}
