/*
 * Declares Retrofit GET endpoints for nearby people and whisper lists. Each returns an Observable
 * that sends the request when subscribed. Kotlin default values fill unset arguments, and Retrofit
 * leaves out null query values.
 */
package cn.peldarel.hellouncle.nearby

import cn.peldarel.adk.data.NearbyData
import cn.peldarel.adk.data.WhisperWaterFlowData
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface NearbyService {

    @GET("/hu/nearby")
    fun huNearby(@Query("online") online: Int = 0,
                 @Query("sex") sex: Int = 0,
                 @Query("loginTime") loginTime: Int = 0,
                 @Query("age") age: String? = null,
                 @Query("distance") distance: String? = null): Observable<NearbyData>

    @GET("/hu/nearby")
    fun huNearbyOnline(@Query("distance") distance: String? = null,
                       @Query("online") online: Int = 1): Observable<NearbyData>

    @GET("/hu/whisperreclist")
    fun getWhisperRecList(@Query("wId") wId: String,
                          @Query("") distance: String?): Observable<WhisperWaterFlowData>

    @GET("/hu/whisperfollowlist")
    fun getWhisperFollowList(@Query("wId") wId: String): Observable<WhisperWaterFlowData>

}
