package cn.peldarel.hellouncle.submit

import cn.peldarel.adk.data.WhisperSubmitReponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SubmitService {
    /**
     * Sent as form fields. lifeTime defaults to 24 * 60 * 60 = 86400; cPicKey defaults to empty
     * and hide to 0. noLocation is 1 when the whisper carries no place.
     */
    @FormUrlEncoded
    @POST("/hu/swhisper")
    fun huSwhisper(
        @Field("content") content: String,
        @Field("picKey") picKey: String,
        @Field("cPicKey") cPicKey: String = "",
        @Field("nicName") nicName: String,
        @Field("lifeTime") lifeTime: Int = 24 * 60 * 60,
        @Field("hide") hide: Int = 0,
        @Field("noLocation") noLocation: Int = 1
    ): Observable<WhisperSubmitReponse>
}
