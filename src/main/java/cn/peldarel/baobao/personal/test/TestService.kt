/*
 * Declares Retrofit endpoints for papers: the list and exam result use GET, while detail and
 * report submission POST form-encoded fields. Each returns an RxJava Observable that the
 * activities subscribe to.
 */
package cn.peldarel.baobao.personal.test

import cn.peldarel.baobao.personal.data.PaperDetail
import cn.peldarel.baobao.personal.data.PaperExamResult
import cn.peldarel.baobao.personal.data.PaperList
import cn.peldarel.baobao.personal.data.PaperResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TestService {
    @GET("/hu/paperlist")
    fun getPaperList():Observable<PaperList>

    @POST("/hu/paper")
    @FormUrlEncoded
    fun getPaperDetail(@Field("paperId") paperId:Int) : Observable<PaperDetail>

    @POST("/hu/paperreport")
    @FormUrlEncoded
    fun submitPaperReport(@Field("paperId") paperId:Int,@Field("answer") answer: String):Observable<PaperResult>

    @GET("/hu/paperexamres")
    fun getPaperExamResult(@Query("") paperId:String):Observable<PaperExamResult>
}
