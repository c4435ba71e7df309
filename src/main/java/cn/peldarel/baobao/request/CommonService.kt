/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one server path and
 * sends its arguments as form fields on POST or as query parameters on GET. Each returns an RxJava
 * Observable of the parsed reply, so the Retrofit instance needs an RxJava 2 call adapter and a
 * converter for the reply classes. Several paths are reached by more than one method, each
 * offering a different set of arguments for the same endpoint.
 */
package cn.peldarel.baobao.request

import android.os.Build

import cn.peldarel.adk.data.InteractUserList
import cn.peldarel.adk.data.SearchSchoolData
import cn.peldarel.adk.data.SingleWhisperData
import cn.peldarel.adk.data.SysNlinit
import cn.peldarel.adk.data.TagOptionList
import cn.peldarel.adk.data.UserListResponse
import cn.peldarel.adk.data.UserProfileResponse
import cn.peldarel.adk.data.UserUpdateResponse
import cn.peldarel.adk.data.WhisperRemind
import cn.peldarel.adk.data.WhisperReplyData
import cn.peldarel.adk.data.WhisperReplyReponse
import cn.peldarel.baobao.sdk.BaobaoAppConfig
import cn.peldarel.common.data.LoginData
import cn.peldarel.devlib.data.CommonData

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit generates the implementation at runtime. Every path starts with a slash, so it is
 * resolved against the host of the base URL, and any path segment in that base URL is dropped.
 */
interface CommonService {
    @FormUrlEncoded
    @POST("/s/delete")
    fun deleteWhisper(@Field("wId") wId: Long): Observable<CommonData>

    /**
     * Retrofit leaves out a form field whose value is null, so a call with only nickName and sex
     * sends just those two fields and no age or portraitKey.
     */
    @FormUrlEncoded
    @POST("/u/update")
    fun uUpdate(
        @Field("nickName") nickName: String,
        @Field("sex") sex: Int,
        @Field("age") age: String? = null,
        @Field("portraitKey") portraitKey: String? = null
    ): Observable<UserUpdateResponse>

    /**
     * Same endpoint as uUpdate, for callers that pick the fields themselves. Each map entry
     * becomes one form field, and the non-null String types keep out the null keys or values that
     * Retrofit rejects.
     */
    @FormUrlEncoded
    @POST("/u/update")
    fun updateUserByMap(
        @FieldMap params: MutableMap<String, String>
    ): Observable<UserUpdateResponse>

    @GET("/sys/logout")
    fun logout(): Observable<CommonData>

    /**
     * Kotlin fills the defaulted arguments at the call site. deviceOs is "Android" and the field
     * login is 1, taken from the parameter longin. appName comes from BaobaoAppConfig, and
     * deviceOp is the OS release string read from Build when the call is made.
     */
    @FormUrlEncoded
    @POST("/sys/login")
    fun phoneLogin(
        @Field("type") type: Int,
        @Field("telNum") telNum: String,
        @Field("areaCode") areaCode: String,
        @Field("verifyCode") verifyCode: String,
        @Field("tdBlackBox") tdBlackBox: String,
        @Field("loginToken") loginToken: String,
        @Field("deviceOs") deviceOs: String = "Android",
        @Field("login") longin: Int = 1,
        @Field("appName") appName: String? = BaobaoAppConfig.appName,
        @Field("deviceOp") deviceOp: String? = Build.VERSION.RELEASE
    ): Observable<LoginData>

    /**
     * Shares /sys/login with phoneLogin but sends a device id instead of a phone number and code.
     * accessToken, openId and code default to null and are then omitted, so a caller sets only the
     * ones its login type uses.
     */
    @FormUrlEncoded
    @POST("/sys/login")
    fun sysLogin(
        @Field("type") type: Int,
        @Field("loginToken") loginToken: String,
        @Field("tdBlackBox") tdBlackBox: String,
        @Field("deviceId") deviceId: String,
        @Field("accessToken") accessToken: String? = null,
        @Field("openId") openId: String? = null,
        @Field("code") code: String? = null,
        @Field("deviceOs") deviceOs: String = "Android",
        @Field("appName") appName: String? = BaobaoAppConfig.appName,
        @Field("deviceOp") deviceOp: String? = Build.VERSION.RELEASE
    ): Observable<LoginData>

    /**
     * With flId left null, only yUId is sent as a query; passing flId adds a second parameter.
     */
    @GET("/fl/fanslist")
    fun flFanslist(
        @Query("yUId") yuId: String,
        @Query("flId") flId: String? = null
    ): Observable<UserListResponse>

    @GET("/fl/followlist")
    fun flFollowlist(
        @Query("yUId") yuId: String,
        @Query("flId") flId: String? = null
    ): Observable<UserListResponse>

    @GET("/hu/myfriendlist")
    fun myFriendList(): Observable<UserListResponse>

    /**
     * Same path as myFriendList; each map entry is appended as a query parameter, for requests
     * that need extra ones.
     */
    @GET("/hu/myfriendlist")
    fun myFriendListByQuery(
        @QueryMap params: MutableMap<String, String>
    ): Observable<UserListResponse>

    @GET("/hu/myviewerlist")
    fun myViewerList(): Observable<UserListResponse>

    @GET("/hu/myviewerlist")
    fun myViewerListByQuery(
        @QueryMap params: MutableMap<String, String>
    ): Observable<UserListResponse>

    @FormUrlEncoded
    @POST("/hu/viewerrecord")
    fun viewerRecord(
        @Field("yUId") yuId: String,
        @Field("from") from: Int
    ): Observable<CommonData>

    /**
     * A null yuId drops the yUId query entirely, and from is sent as 100 unless the caller passes
     * another value.
     */
    @GET("/u/profile")
    fun uProfile(
        @Query("yUId") yuId: String? = null,
        @Query("from") from: Int = 100
    ): Observable<UserProfileResponse>

    @FormUrlEncoded
    @POST("/fr/addremark")
    fun addRemark(
        @Field("cId") cId: String,
        @Field("frRemark") frRemark: String
    ): Observable<WhisperReplyReponse>

    /**
     * Two overloads post to /s/reply: this one also sends rId and the next one omits it. Both send
     * hide as 1 unless the caller overrides it.
     */
    @FormUrlEncoded
    @POST("/s/reply")
    fun sReply(
        @Field("wId") wId: Long,
        @Field("rId") rId: Long,
        @Field("content") content: String,
        @Field("nicName") nicName: String,
        @Field("hide") hide: Int = 1
    ): Observable<WhisperReplyReponse>

    @FormUrlEncoded
    @POST("/s/reply")
    fun sReply(
        @Field("wId") wId: Long,
        @Field("content") content: String,
        @Field("nicName") nicName: String,
        @Field("hide") hide: Int = 1
    ): Observable<WhisperReplyReponse>


    @FormUrlEncoded
    @POST("/sys/vcode")
    fun sysVcode(
        @Field("areaCode") areaCode: String,
        @Field("telNum") telNum: String,
        @Field("appName") appname: String = BaobaoAppConfig.appName
    ): Observable<CommonData>


    @GET("/u/interactuserlist")
    fun interactUserList(@Query("wId") wId: Long, @Query("interactType") interactType: Int): Observable<InteractUserList>

    @GET("/p/single")
    fun singleWhisper(@Query("wId") wId: Long): Observable<SingleWhisperData>

    /**
     * rid and revRid are both optional and each is sent only when not null, so a call with wId
     * alone sends a single query parameter.
     */
    @GET("/p/list")
    fun pList(
        @Query("wId") wId: Long,  @Query("rId") rid: String? = null,
        @Query("revRId") revRid: String? = null
    ): Observable<WhisperReplyData>

    /**
     * content: 内容
     * netType: 网络类型(WIFI/移动信号/VPN）
     */
    @FormUrlEncoded
    @POST("/sys/feedback")
    fun feedback(
        @Field("feedback") content: String,
        @Field("nicName") name: String,
        @Field("netType") netType: String,
        @Field("version") version: String
    ): Observable<CommonData>

    @GET("/sys/nlinit")
    fun nlInit(): Observable<SysNlinit>

    @FormUrlEncoded
    @POST("/sys/pushack")
    fun pushAck(@Field("pushId") pushId: Long, @Field("fromType") fromType: Int, @Field("pushType") pushType: String): Observable<CommonData>

    @GET("/u/remind2")
    fun uRemind(@Query("timeMs") timeMs: String? = null): Observable<WhisperRemind>

    @FormUrlEncoded
    @POST("/s/addblack")
    fun addBlack(@Field("yUId") yUId: String): Observable<CommonData>

    @FormUrlEncoded
    @POST("/s/baobao")
    fun sendBaobao(@Field("wId") wId: Long, @Field("nicName") nicName: String): Observable<CommonData>

    @FormUrlEncoded
    @POST("/s/delbaobao")
    fun deleteBaobao(@Field("wId") wId: Long): Observable<CommonData>

    @FormUrlEncoded
    @POST("/s/delreply")
    fun deleteReply(@Field("wId") wId: Long, @Field("rId") rId: Long): Observable<CommonData>

    @FormUrlEncoded
    @POST("/s/report")
    fun report(@FieldMap params: MutableMap<String, String>): Observable<CommonData>

    @GET("/se/school")
    fun searchSchool(@Query("content") content: String): Observable<SearchSchoolData>

    @GET("/hu/tagoptions")
    fun tagOptions(): Observable<TagOptionList>
}
