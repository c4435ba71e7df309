/*
 * Declares Retrofit endpoints for friend relationships: matching, adding, deleting and refusing by
 * chat id, blacklisting, and a paged friend-reminder list. POST calls send their arguments as
 * form-encoded fields, and each call returns an RxJava Observable of the parsed response.
 */
package cn.peldarel.baobao.chat.msg

import cn.peldarel.adk.data.FriendRemindResponse
import cn.peldarel.adk.data.ShadowApplyData
import cn.peldarel.devlib.data.CommonData

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MsgService{
    @FormUrlEncoded
    @POST("/fr/match")
    fun matchFriend(@Field("uId") uId: String?, @Field("cId") cId: String?,
                    @Field("allow") allow: Int): Observable<CommonData>

    @FormUrlEncoded
    @POST("/fr/add")
    fun addFriend(@Field("cId") cId: String?): Observable<ShadowApplyData>

    @FormUrlEncoded
    @POST("/fr/del")
    fun deleteFriend(@Field("cId") cId: String?): Observable<CommonData>


    @FormUrlEncoded
    @POST("/fr/refuse")
    fun refuseFriend(@Field("cId") cId: String?): Observable<CommonData>

    @FormUrlEncoded
    @POST("/im/addblack")
    fun addToBlacklist(@Field("cId") cId: String?, @Field("flag") flag: Int,
                       @Field("type") type: Int): Observable<CommonData>

    /**
     * pageKey defaults to null, and Retrofit leaves a null query parameter out of the URL, so a
     * call without arguments requests the list with no page key.
     */
    @GET("/hu/frremindlist")
    fun huFrremindlist(@Query("pageKey") pageKey: String? = null): Observable<FriendRemindResponse>
}
