/*
 * Paths mix styles: some are static .json resources keyed by an app id in the path, others take
 * query parameters or form fields, and one DELETE sends a form body through @HTTP.
 */
package com.lanlatra.video.modules.search.api;

import com.lanlatra.basic.bean.BasePageBean;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.bean2.ClassType;
import com.lanlatra.bean2.SearchRecommend;
import com.lanlatra.bean2.SquareBean;
import com.lanlatra.bean2.VideoRecommendListBean;
import com.lanlatra.video.modules.search.bean.Count;
import com.lanlatra.video.modules.search.bean.NewVideoBean;
import com.lanlatra.video.modules.search.bean.SearchBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoint declarations for search, ranking, recommendation and film lookup; every call
 * returns an Observable wrapping the server's BaseResponse.
 */
public interface SearchApi {

    @FormUrlEncoded
    @POST("member/film/like")
    Observable<BaseResponse<Void>> likeFilm(
            @Field("filmId") int filmId,
            @Field("type") int type
    );

    /**
     * appId fills a path segment, so getHotVideos("abc") requests search/abc/hot.json. A slash
     * inside appId is percent-encoded rather than splitting the path.
     */
    @GET("search/{appId}/hot.json")
    Observable<BaseResponse<BasePageBean<NewVideoBean>>> getHotVideos(@Path("appId") String appId);

     @GET("{appid}/rank/{typeId}/{sort}/{page}.json")
     Observable<BaseResponse<BasePageBean<NewVideoBean>>> getRankList(
            @Path("appid") String appId,
            @Path("typeId") int typeId,
            @Path("sort") String sort,
            @Path("page") int page
    );

    @GET("search/{appId}/reco.json")
    Observable<BaseResponse<BasePageBean<SearchRecommend>>> getSearchRecommend(@Path("appId") String appId);

    /**
     * typeId is a boxed Integer, so null leaves it out of the query entirely, while the int
     * parameters are always sent.
     */
    @GET("index/search")
    Observable<BaseResponse<BasePageBean<SearchBean>>> searchIndexVideos(
            @Query("pageIndex") int pageIndex,
            @Query("typeId") Integer typeId,
            @Query("wd") String wd,
            @Query("limit") int limit,
            @Query("type") int type
    );

    @GET("findvideo/count")
    Observable<BaseResponse<Count>> getVideoCount();

    @GET("recommendSearch")
    Observable<BaseResponse<BasePageBean<VideoRecommendListBean>>> searchRecommendVideos(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("wd") String wd
    );

    @FormUrlEncoded
    @POST("recommend/like")
    Observable<BaseResponse<Void>> likeRecommend(
            @Field("recommend_id") int recommendId,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("recommend/report")
    Observable<BaseResponse<Void>> reportRecommend(
            @Field("recommend_id") int recommendId,
            @Field("type") int type
    );

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "recommend/del", hasBody = true)
    Observable<BaseResponse<Void>> deleteRecommend(@Field("recommend_id") int recommendId);

    @GET("film/search")
    Observable<BaseResponse<BasePageBean<SquareBean>>> searchFilms(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("type") String type,
            @Query("keyWords") String keyWords
    );


    /**
     * Returns a plain List rather than a BasePageBean, so this lookup has no paging.
     */
    @GET("index/type")
    Observable<BaseResponse<List<ClassType>>> getClassTypes(@Query("from") String from);

}
