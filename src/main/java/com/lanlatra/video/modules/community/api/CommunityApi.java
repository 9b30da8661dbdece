/*
 * Declares the Retrofit endpoints for the community module: zones, upman profiles and articles,
 * topics, topic and article comments, likes and image upload. The annotations route each argument:
 * @Query puts it in the URL query, @Path fills a URL segment, and @Field puts it in a form-encoded
 * body. Calls that return no result data use Void as the BaseResponse payload.
 */
package com.lanlatra.video.modules.community.api;

import com.lanlatra.basic.bean.BasePageBean;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.basic.retrofit.FileField;
import com.lanlatra.bean.MomentsListBean;
import com.lanlatra.httplib.retrofit.bean.FileList;
import com.lanlatra.video.modules.community.bean.ArticleCommentDetailBean;
import com.lanlatra.video.modules.community.bean.ArticleCommentListBean;
import com.lanlatra.video.modules.community.bean.ArticleDetailBean;
import com.lanlatra.video.modules.community.bean.TopicCommentListBean;
import com.lanlatra.video.modules.community.bean.TopicDetailBean;
import com.lanlatra.video.modules.community.bean.TopicListBean;
import com.lanlatra.video.modules.community.bean.UpdateImages;
import com.lanlatra.video.modules.community.bean.UpmanArticle;
import com.lanlatra.video.modules.community.bean.UpmanDetail;
import com.lanlatra.video.modules.community.bean.UpmanListResult;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommunityApi {

    /**
     * 获取分区
     */
    @GET("zoneList")
    Observable<BaseResponse<List<MomentsListBean>>> getZoneList();

    /**
     * The id travels as a String here, while the article, topic and comment ids below are ints.
     */
    @GET("upman")
    Observable<BaseResponse<UpmanDetail>> getUpmanDetail(@Query("id") String id);

    @GET("article")
    Observable<BaseResponse<ArticleDetailBean>>getArticleDetail(@Query("id") int id);

    /**
     * Paging is up to the caller: pageIndex and pageSize pass through unchanged as query
     * parameters, and the page envelope comes back as BasePageBean.
     */
    @GET("articleList")
    Observable<BaseResponse<BasePageBean<UpmanArticle>>> getUpmanArticles(
            @Query("upmanId") String upmanId,
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize
    );

    @FormUrlEncoded
    @POST("article/like")
    Observable<BaseResponse<Void>> likeArticle(@Field("id") int id, @Field("type") int type);

    /**
     * The parameter is named as an array but is sent as one form field, so any joining of several
     * ids must happen before the call.
     */
    @FormUrlEncoded
    @POST("upman/like")
    Observable<BaseResponse<Void>> likeUpman(@Field("upmanIds") String upmanIdsArray, @Field("type") int type);

    @GET("topic")
    Observable<BaseResponse<TopicDetailBean>> getTopicDetail(@Query("id") int id);

    /**
     * The id becomes a path segment, so deleteTopic(42) issues DELETE topic/42 with no body.
     */
    @DELETE("topic/{topic_id}")
    Observable<BaseResponse<Void>> deleteTopic(@Path("topic_id") int topicId);

    /**
     * zoneId and typeId are Strings, so passing null drops that parameter from the URL and the
     * server gets no value for it.
     */
    @GET("topicList")
    Observable<BaseResponse<BasePageBean<TopicListBean>>> getTopicList(
            @Query("zoneId") String zoneId,
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize,
            @Query("typeId") String typeId
    );

    @GET("topiccommentList")
    Observable<BaseResponse<BasePageBean<TopicCommentListBean>>> getTopicComments(
            @Query("topicId") int topicId,
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize
    );

    @FormUrlEncoded
    @POST("topiccomment/like")
    Observable<BaseResponse<Void>> likeTopicComment(@Field("id") int commentId, @Field("type") int type);

    @DELETE("topiccomment/{topic_comment_id}")
    Observable<BaseResponse<Void>> deleteTopicComment(@Path("topic_comment_id") int topicCommentId);

    @FormUrlEncoded
    @POST("topiccomment")
    Observable<BaseResponse<Void>> createTopicComment(@Field("topicId") int topicId, @Field("content") String content);

    /**
     * zoneId is an int here but a String in getTopicList, and all pictures travel in one picture
     * field, so several must already be joined into one string.
     */
    @FormUrlEncoded
    @POST("topic")
    Observable<BaseResponse<Void>> createTopic(@Field("zoneId") int zoneId, @Field("title") String title, @Field("content") String content, @Field("picture") String pictures);

    @FormUrlEncoded
    @POST("topic/like")
    Observable<BaseResponse<Void>> likeTopic(@Field("id") int id, @Field("type") int type);

    @FormUrlEncoded
    @POST("upload")
    Observable<BaseResponse<UpdateImages>> uploadImages(
            @FileField(isArray = true) @Field("files") FileList files,
            @Field("from") String from
    );

    /**
     * Unlike the other comment lookups, the article id sits in the path, for example artcomment/7,
     * rather than in the query.
     */
    @GET("artcomment/{art_id}")
    Observable<BaseResponse<ArticleCommentDetailBean>> getArticleCommentDetail(@Path("art_id") int artId);

    @GET("artcommentList")
    Observable<BaseResponse<ArticleCommentListBean>> getArticleComments(
            @Query("artId") int artId,
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize
    );

    @FormUrlEncoded
    @POST("artcomment/like")
    Observable<BaseResponse<Void>> likeArticleComment(@Field("id") int commentId, @Field("type") int type);

    @FormUrlEncoded
    @POST("artcomment")
    Observable<BaseResponse<Void>> createArticleComment(
            @Field("artId") int artId,
            @Field("rank") int rank,
            @Field("content") String content
    );

    @GET("upmanRecommendList")
    Observable<BaseResponse<UpmanListResult>> getUpmanRecommendList(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize
    );
}
