/*
 * Adds common parameters and a signature to each outgoing OkHttp request, and turns transport
 * failures into a synthetic JSON error response. Parameters are gathered from a form body or the
 * URL query into one map. The map is extended with the app version, network status and account
 * uid. It is then serialized to JSON, Base64-encoded and passed to the native adapter to get a sig
 * value. If a sig comes back, the request is rebuilt with it before being sent.
 */
package cn.peldarel.common.network

import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.base.mananger.PackageInfoMananger
import cn.peldarel.adk.core.util.Base64
import cn.peldarel.adp.lib.util.BdNetUtil
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface
import cn.peldarel.devlib.data.CommonData
import cn.peldarel.devlib.data.ErrorData
import cn.peldarel.devlib.json.BBJsonUtil as JsonUtil

import java.io.UnsupportedEncodingException
import java.util.HashMap

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

class CommonParamInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        var request = chain.request()
        val info = PackageInfoMananger.getInstance().versionInfo
        val map = HashMap<String, String>()
        // Form bodies are read by decoded name and value; any other request, including a non-form
        // body, is read from its URL query.
        if(request.body() is FormBody){
            val formBody = request.body() as FormBody
            for(i in 0 until formBody.size()){
                // only parameters with both a name and a value are kept
                if(!formBody.encodedName(i).isNullOrEmpty() && !formBody.encodedValue(i).isNullOrEmpty()){
                    map.put(formBody.name(i), formBody.value(i))
                }
            }
        }else{
            val url = request.url()
            for(i in url.queryParameterNames()){
                map.put(i, url.queryParameter(i)!!)
            }
        }
        // These are added before signing so the signed JSON covers them, and they overwrite
        // same-named request parameters.
        map.put("apiVersion", info.innerVersionName)
        map.put("netType", BdNetUtil.getStatusInfoString())
        if (StringHelper.isNotEmpty(BBAccountMananger.getInstance().uid)) {
            map.put("uId", BBAccountMananger.getInstance().uid)
        }
        try {
            // Key order in this JSON follows HashMap iteration, not the order in which the
            // parameters were sent.
            val source = JSONObject(map).toString()
            val sig = NDKAdapterInterface.sharedInstance().getRequestSign(Base64.encode(source.toByteArray(charset("UTF-8"))))
            // When no sig comes back, the request goes out unchanged, without the added common
            // parameters.
            if (sig != null) {
                if (request.body() is FormBody) {
                    // The form is rebuilt from the map and posted, so it carries only the kept
                    // parameters plus the common ones. For example, a=1 with an empty b is sent as
                    // a=1, apiVersion, netType, uId if set, and sig.
                    val builder = FormBody.Builder()
                    for (entry in map.entries) {
                        builder.add(entry.key, entry.value)
                    }
                    builder.add("sig", sig)
                    request = request.newBuilder().post(builder.build()).build()
                } else {
                    // The query route keeps the original URL and appends sig and the common values
                    // as further query parameters.
                    request = request.newBuilder()
                            .url(request.url().newBuilder().addQueryParameter("sig", sig).addQueryParameter("apiVersion", info.innerVersionName)
                                    .addQueryParameter("netType", BdNetUtil.getStatusInfoString())
                                    .addQueryParameter("uId", BBAccountMananger.getInstance().uid).build())
                            .build()
                }
            }

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        try {
            val response = chain.proceed(request)
            return response
        } catch (e: Throwable) {
            e.printStackTrace()
            // Callers see status 200 and must check the error field of the parsed CommonData to
            // detect this case.
            val data = CommonData()
            data.error = ErrorData(-1, "network error!", "网络错误")
            // answer with a locally built error body instead of failing the call
            return Response.Builder().body(ResponseBody.create(MediaType.parse("application/json"), JsonUtil.toJson(data)))
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200).message("error").build()
        }

    }
}
