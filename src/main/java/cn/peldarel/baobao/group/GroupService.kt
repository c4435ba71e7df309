/*
 * Retrofit interface for the group endpoints. Each call posts form-encoded fields and returns an
 * RxJava Observable, so a request is made only once that Observable is subscribed. Most calls
 * return CommonData, while getGroupInfo and shareGroup return group data types.
 */
package cn.peldarel.baobao.group

import cn.peldarel.adk.data.GroupInfo
import cn.peldarel.adk.data.GroupShareData
import cn.peldarel.devlib.data.CommonData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GroupService {
    @FormUrlEncoded
    @POST("/g/info")
    fun getGroupInfo(@Field("gId") gId:Long):Observable<GroupInfo>

    @FormUrlEncoded
    @POST("/g/checkapply")
    fun checkApply(@Field("gId") gId:Long):Observable<CommonData>

    @FormUrlEncoded
    @POST("/g/del")
    fun deleteGroup(@Field("gId") gId:Long):Observable<CommonData>

    /**
     * Each map entry is sent as its own form field, so the caller chooses both the field names and
     * the values.
     */
    @FormUrlEncoded
    @POST("/g/update")
    fun updateGroup(@FieldMap params: Map<String, Any>):Observable<CommonData>

    /**
     * gUIds is sent as a single string field, and this interface does not build its content.
     */
    @FormUrlEncoded
    @POST("/g/deluser")
    fun deleteUsers(@Field("gId") gId:Long, @Field("gUIds") gUIds:String,
                    @Field("gType") gType:Int):Observable<CommonData>

    @FormUrlEncoded
    @POST("/g/adduser")
    fun addUser(@Field("gId") gId:Long, @Field("mId") mId:Long):Observable<CommonData>

    /**
     * settings is sent as a single integer field.
     */
    @FormUrlEncoded
    @POST("/g/settings")
    fun updateSettings(@Field("gId") gId:Long,@Field("settings") settings: Int):Observable<CommonData>

    @FormUrlEncoded
    @POST("/g/share")
    fun shareGroup(@Field("gId") gId: Long): Observable<GroupShareData>

}
