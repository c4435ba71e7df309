package cn.peldarel.adk.router

import android.content.Context

import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.json.BBJsonUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.google.gson.Gson
import com.google.gson.JsonParser

import java.lang.reflect.Type

/**
 * ARouter's SerializationService, which BaseActivity takes for the results it hands back
 * (finishWithResult, ResultObservable) and ARouter for withObject and autowired objects: JSON
 * through the app's BBJsonUtil.
 */
@Route(path = "/adk/json")
class JsonService : SerializationService {

    private companion object {
        const val DATA_CLASS = "dataClass"
    }

    override fun init(context: Context?) {
    }

    override fun <T> json2Object(input: String?, clazz: Class<T>?): T? {
        val result = BBJsonUtil.fromJson<T>(input, clazz)
        // A result's data comes back as the class it was handed back as (see object2Json).
        if (result !is BBResult<*> || result.data == null) return result
        val json = JsonParser().parse(input).asJsonObject
        val dataClass = json.get(DATA_CLASS)?.asString ?: return result
        return BBResult(result.code, Gson().fromJson(json.get("data"), Class.forName(dataClass))) as T
    }

    override fun object2Json(instance: Any?): String? {
        if (instance !is BBResult<*> || instance.data == null) return BBJsonUtil.toJson(instance)
        val json = Gson().toJsonTree(instance).asJsonObject
        json.addProperty(DATA_CLASS, instance.data!!.javaClass.name)
        return json.toString()
    }

    override fun <T> parseObject(input: String?, clazz: Type?): T? = BBJsonUtil.fromJson<T>(input, clazz)
}
