/*
 * Fills LocationSelActivity.pois by asking ARouter for a SerializationService and having it parse
 * the "pois" string extra as a list of Poi. If no such service is registered, pois keeps its
 * current value and an error is logged.
 */
package cn.peldarel.hellouncle.submit

import android.util.Log

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Injects the "pois" extra into LocationSelActivity; ARouter finds this class by its name.
open class `LocationSelActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java!!)
        val substitute = target as LocationSelActivity

        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the generic List<Poi> type at runtime for
            // the parser.
            substitute.pois = serializationService!!.parseObject(substitute.intent.getStringExtra("pois"),object:TypeWrapper<List<com.baidu.location.Poi>>(){}.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'pois' in class 'LocationSelActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
