/*
 * Declares the Retrofit endpoints for accounts: SMS codes, login, device registration, profile
 * updates, mobile binding, and lookups such as level, invite time, feedback and areas. login,
 * bindMobile and changeMobile all send mobile, captcha and event fields, using the same mobile and
 * event names as sendSmsCode.
 */
package com.lanlatra.video.modules.user.api;

import com.lanlatra.basic.bean.BasePageBean;
import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.basic.bean.User;
import com.lanlatra.basic.retrofit.FileField;
import com.lanlatra.bean2.FreeAdTime;
import com.lanlatra.video.modules.user.bean.AreaBean;
import com.lanlatra.video.modules.user.bean.HelpBean;
import com.lanlatra.video.modules.user.bean.LevelBean;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserApi {

    @FormUrlEncoded
    @POST("sendSmsVerifyCode")
    Observable<BaseResponse<Void>> sendSmsCode(
            @Field("mobile") String mobile,
            @Field("event") String event
    );

    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponse<User>> login(@Field("mobile") String mobile,
                                  @Field("captcha") String captcha,
                                  @Field("event") String event);

    /**
     * Every argument is a String, and a null one is omitted from the form body rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("device/registration")
    Observable<BaseResponse<Void>> registerDevice(
            @Field("device") String device,
            @Field("invitCode") String invitCode,
            @Field("sign") String sign,
            @Field("osVersion") String osVersion,
            @Field("deviceModel") String deviceModel,
            @Field("ip") String ip
    );

    @GET("member/level")
    Observable<BaseResponse<LevelBean>> getMemberLevel();

    /**
     * 推广赚时长
     */
    @GET("device/invitetime")
    Observable<BaseResponse<FreeAdTime>> getInviteTime();

    @POST("logout")
    Observable<BaseResponse<Void>> logout();

    @GET("feedbacklist")
    Observable<BaseResponse<HelpBean>> getFeedbackList();

    @GET("arealist")
    Observable<BaseResponse<BasePageBean<AreaBean>>> getAreaList();

    @FormUrlEncoded
    @POST("member/mobile")
    Observable<BaseResponse<Void>> bindMobile(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("event") String event
    );

    @GET("memberInfo")
    Observable<BaseResponse<User>> getMemberInfo(@Query("memberId") int memberId);

    /**
     * Changing the number is a PUT to the same member/mobile path that bindMobile POSTs to, and it
     * carries both the new and the old number with a captcha for each.
     */
    @FormUrlEncoded
    @PUT("member/mobile")
    Observable<BaseResponse<Void>> changeMobile(
            @Field("mobile") String mobile,
            @Field("captcha") String captcha,
            @Field("oldMobile") String oldMobile,
            @Field("oldCaptcha") String oldCaptcha,
            @Field("event") String event
    );

    /**
     * Both profile methods POST to updateprofile but send different field sets: this one adds
     * pageAvatar and omits areaId, so a caller cannot set both in one request.
     */
    @FormUrlEncoded
    @POST("updateprofile")
    Observable<BaseResponse<Void>> updateProfileWithPhotos(
            @FileField @Field("avatar") File avatar,
            @FileField @Field("pageAvatar") File pageAvatar,
            @Field("nickname") String nickname,
            @Field("gender") int gender,
            @Field("birthday") String birthday,
            @Field("personalSign") String personalSign,
            @Field("constellation") String constellation,
            @Field("location") String location
    );

    /**
     * gender and areaId are primitives and are always sent, whereas null String arguments are left
     * out of the body.
     */
    @FormUrlEncoded
    @POST("updateprofile")
    Observable<BaseResponse<Void>> updateProfileBasic(
            @FileField @Field("avatar") File avatar,
            @Field("nickname") String nickname,
            @Field("gender") int gender,
            @Field("birthday") String birthday,
            @Field("personalSign") String personalSign,
            @Field("areaId") int areaId,
            @Field("constellation") String constellation,
            @Field("location") String location
    );
}
