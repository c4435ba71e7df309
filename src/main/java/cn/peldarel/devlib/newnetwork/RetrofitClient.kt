/*
 * Builds one shared OkHttp client and Retrofit instance on first access, using NetworkConfig.host
 * as the base URL with a Gson converter and an RxJava call adapter. Requests pass through the
 * interceptors in the order they are added: MoreBaseUrlInterceptor, CommonParamInterceptor, the
 * User-Agent and logging interceptor, then Stetho. addInterceptor later replaces both client and
 * retrofit. Callers should therefore read retrofit after any such call instead of keeping an older
 * reference.
 */
package cn.peldarel.devlib.newnetwork

import cn.peldarel.adp.lib.util.BdLog
import cn.peldarel.common.network.CommonParamInterceptor
import cn.peldarel.common.network.MoreBaseUrlInterceptor

import com.facebook.stetho.okhttp3.StethoInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Dispatcher
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit

object RetrofitClient {
    private var client: OkHttpClient
    private val dispatcher: Dispatcher
    var retrofit: Retrofit
        private set

    init {
        dispatcher = Dispatcher()
        // Allows at most 30 concurrent requests in total, while OkHttp's per-host limit stays at
        // its default.
        dispatcher.setMaxRequests(30)
        val builder = OkHttpClient().newBuilder()
        builder.readTimeout(15, TimeUnit.SECONDS)
        builder.connectTimeout(7, TimeUnit.SECONDS)
        // The "urlname" header picks the host first, so the URL logged and signed is the one sent.
        builder.addInterceptor(MoreBaseUrlInterceptor())
        builder.addInterceptor(CommonParamInterceptor())
        //添加通用Header拦截器
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response? {
                //generate original request
                val originalRequest = chain.request()
                //add "User-Agent" to header
                val requestBuilder = originalRequest.newBuilder()
                        .addHeader("User-Agent", NetworkConfig.userAgent)
                val request = requestBuilder.build()
                //log for request params
                var url = request.url().toString()
                // Form fields are appended only to the logged URL, and the request that is sent is
                // unchanged. For example, /login with fields a=1 and b=2 is logged as
                // /login?a=1&b=2.
                if (request.body() is FormBody) {
                    val forms = request.body() as FormBody
                    for (i in 0..forms.size() - 1) {
                        if (!url.contains("?")) {
                            url += "?"
                        } else {
                            url += "&"
                        }
                        url += forms.encodedName(i) + "=" + forms.encodedValue(i)
                    }
                }
                BdLog.debug(url)
                return chain.proceed(request)
            }
        })
        //add for stetho
        builder.addInterceptor(StethoInterceptor())
        builder.dispatcher(dispatcher)
        client = builder.build()
        retrofit = Retrofit.Builder()
                .baseUrl(NetworkConfig.host)
                .addConverterFactory(GsonSafeConverterFactory.createDefault())
                .addCallAdapterFactory(RxJavaThreadDealCallAdapterFactory.createDefault())
                .client(client)
                .build()
    }

    /**
     * Puts the interceptor first in the chain and rebuilds the client and retrofit with longer timeouts.
     * @param interceptor the interceptor to add
     */
    fun addInterceptor(interceptor: Interceptor) {
        val builder = client.newBuilder()
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.connectTimeout(15, TimeUnit.SECONDS)
        // Index 0 makes the new interceptor run before MoreBaseUrlInterceptor and all the others,
        // and each later call inserts ahead of interceptors added earlier.
        builder.interceptors().add(0, interceptor)
        client = builder.build()
        // newBuilder keeps the base URL and factories and swaps only the client.
        retrofit = retrofit.newBuilder()
                .client(client)
                .build()
    }
}
