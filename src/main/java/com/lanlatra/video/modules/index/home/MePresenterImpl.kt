/*
 * Both loads share one model on URL_API_V2 but use different interfaces: loadMemberPage builds a
 * MemberApi, while loadMemberInfo uses the model's default UserApi. Each subscribes with
 * showLoading set to false and reaches MeView only when the code is 200.
 */
package com.lanlatra.video.modules.index.home

import android.content.Context
import app.core.mvp.base.model.BaseApiModel
import com.lanlatra.basic.config.URLConfig
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.video.modules.user.api.UserApi

/** The "me" page's presenter: the member's info and page counts. */
class MePresenterImpl(context: Context) : BasePresenter<BaseApiModel<UserApi>, MeView>(context), MePresenter {

    override fun createModel(): BaseApiModel<UserApi> = object : BaseApiModel<UserApi>() {
        override fun getBaseUrl() = URLConfig.URL_API_V2
    }

    override fun loadMemberPage(id: Int) {
        getModel().run {
            // target creates the MemberApi for the model's own base URL, so this request goes to
            // the same host as loadMemberInfo.
            wrapObservable(target(getBaseUrl(), MemberApi::class.java).getMemberPage(id)).subscribe(createObserver(onNext = {
                if (it.code == 200) getView().showMemberPage(it.data)
            }, showLoading = false))
        }
    }

    override fun loadMemberInfo(id: Int) {
        getModel().run {
            wrapObservable(defaultApi().getMemberInfo(id)).subscribe(createObserver(onNext = {
                if (it.code == 200) getView().showMemberInfo(it.data)
            }, showLoading = false))
        }
    }
}
