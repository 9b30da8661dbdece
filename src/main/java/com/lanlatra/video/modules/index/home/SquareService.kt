/*
 * Declares the square feed request and its like and favorite actions, each reporting back through
 * an RxJava Observer of a BaseResponse.
 */
package com.lanlatra.video.modules.index.home

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.SquareBean
import io.reactivex.rxjava3.core.Observer

interface SquareService {

    fun setSquareLiked(
        id: Int,
        state: Int,
        liked: Boolean,
        observer: Observer<BaseResponse<Void>>
    )

    /**
     * SquareRepository forwards these four values unchanged to the square feed endpoint and
     * returns one page of SquareBean items.
     */
    fun getSquares(
        id: Int,
        type: String,
        sort: Int,
        status: Int,
        observer: Observer<BaseResponse<BasePageBean<SquareBean>>>
    )

    fun setSquareFavorite(
        id: Int,
        value: Int,
        favorite: Boolean,
        observer: Observer<BaseResponse<Void>>
    )
}
