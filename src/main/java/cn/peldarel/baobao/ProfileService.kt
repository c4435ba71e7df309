/*
 * Declares Retrofit endpoints that return RxJava Observables: one GET for a user's whisper list,
 * and two form-encoded POSTs that each send only a user id.
 */
package cn.peldarel.baobao

import cn.peldarel.adk.data.WhisperWaterFlowData
import cn.peldarel.devlib.data.CommonData
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfileService {
    /**
     * When wId is null, Retrofit leaves it out of the query string.
     */
    @GET("/u/whisperlist")
    fun uWhisperlist(@Query("yUId") yUId: String, @Query("wId") wId: String? = null): Observable<WhisperWaterFlowData>

    @FormUrlEncoded
    @POST("/fl/add")
    fun addWhisper(@Field("yUId") yUId: String): Observable<CommonData>

    @FormUrlEncoded
    @POST("/fl/del")
    fun deleteWhisper(@Field("yUId") yUId: String): Observable<CommonData>
}
