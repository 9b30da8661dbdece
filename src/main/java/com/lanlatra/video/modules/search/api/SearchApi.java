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

import h.a.a.b.g_2;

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
 * returns a g_2 wrapping the server's BaseResponse.
 */
public interface SearchApi {

    @FormUrlEncoded
    @POST("member/film/like")
    g_2<BaseResponse<Void>> likeFilm(
            @Field("filmId") int filmId,
            @Field("type") int type
    );

    @GET("search/{appId}/hot.json")
    g_2<BaseResponse<BasePageBean<NewVideoBean>>> getHotVideos(@Path("appId") String appId);

     /**
      * All four values are path segments, so sort must not contain a slash; page is part of the
      * file name, for example page 2 requests ".../2.json".
      */
     @GET("{appid}/rank/{typeId}/{sort}/{page}.json")
     g_2<BaseResponse<BasePageBean<NewVideoBean>>> getRankList(
            @Path("appid") String appId,
            @Path("typeId") int typeId,
            @Path("sort") String sort,
            @Path("page") int page
    );

    @GET("search/{appId}/reco.json")
    g_2<BaseResponse<BasePageBean<SearchRecommend>>> getSearchRecommend(@Path("appId") String appId);

    /**
     * typeId is boxed so it can be null, in which case Retrofit omits the parameter and the search
     * is not limited to a type.
     */
    @GET("index/search")
    g_2<BaseResponse<BasePageBean<SearchBean>>> searchIndexVideos(
            @Query("pageIndex") int pageIndex,
            @Query("typeId") Integer typeId,
            @Query("wd") String wd,
            @Query("limit") int limit,
            @Query("type") int type
    );

    @GET("findvideo/count")
    g_2<BaseResponse<Count>> getVideoCount();

    @GET("recommendSearch")
    g_2<BaseResponse<BasePageBean<VideoRecommendListBean>>> searchRecommendVideos(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("wd") String wd
    );

    @FormUrlEncoded
    @POST("recommend/like")
    g_2<BaseResponse<Void>> likeRecommend(
            @Field("recommend_id") int recommendId,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("recommend/report")
    g_2<BaseResponse<Void>> reportRecommend(
            @Field("recommend_id") int recommendId,
            @Field("type") int type
    );

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody is needed to send recommend_id as a form field.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "recommend/del", hasBody = true)
    g_2<BaseResponse<Void>> deleteRecommend(@Field("recommend_id") int recommendId);

    /**
     * Unlike the other searches, type here is a String and the term goes in keyWords rather than
     * wd.
     */
    @GET("film/search")
    g_2<BaseResponse<BasePageBean<SquareBean>>> searchFilms(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("type") String type,
            @Query("keyWords") String keyWords
    );


    @GET("index/type")
    g_2<BaseResponse<List<ClassType>>> getClassTypes(@Query("from") String from);

}
