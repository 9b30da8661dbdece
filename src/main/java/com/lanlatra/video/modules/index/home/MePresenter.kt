/*
 * Two requests for one member id; MePresenterImpl implements both against URL_API_V2.
 */
package com.lanlatra.video.modules.index.home

interface MePresenter {
    fun loadMemberPage(id: Int)

    fun loadMemberInfo(id: Int)
}
