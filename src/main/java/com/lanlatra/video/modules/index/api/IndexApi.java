/*
 * Declares three Retrofit endpoints for the index module: the zone list, a paged dynamic feed and
 * article likes. zoneList and article/like repeat paths declared in CommunityApi, so a change to
 * either endpoint's server contract affects both interfaces.
 */
package com.lanlatra.video.modules.index.api;

import com.lanlatra.basic.bean.BasePageBean;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.bean.MomentsListBean;
import com.lanlatra.video.modules.index.bean.DynamicListBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IndexApi {

    /**
     * 获取分区
     */
    @GET("zoneList")
    Observable<BaseResponse<List<MomentsListBean>>>getZoneList();

    @GET("article/dynamic")
    Observable<BaseResponse<BasePageBean<DynamicListBean.ListBean>>> getDynamicList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("article/like")
    Observable<BaseResponse<Void>> likeArticle(@Field("id") int id, @Field("type") int type);
}
