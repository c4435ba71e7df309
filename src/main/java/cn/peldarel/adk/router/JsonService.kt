package cn.peldarel.adk.router

import android.content.Context

import cn.peldarel.devlib.json.BBJsonUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService

import java.lang.reflect.Type

/**
 * ARouter's SerializationService, which BaseActivity takes for the results it hands back
 * (finishWithResult, ResultObservable) and ARouter for withObject and autowired objects: JSON
 * through the app's BBJsonUtil.
 */
@Route(path = "/adk/json")
class JsonService : SerializationService {

    override fun init(context: Context?) {
    }

    override fun <T> json2Object(input: String?, clazz: Class<T>?): T? = BBJsonUtil.fromJson<T>(input, clazz)

    override fun object2Json(instance: Any?): String? = BBJsonUtil.toJson(instance)

    override fun <T> parseObject(input: String?, clazz: Type?): T? = BBJsonUtil.fromJson<T>(input, clazz)
}
