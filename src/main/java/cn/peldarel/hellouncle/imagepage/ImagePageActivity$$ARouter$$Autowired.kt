/*
 * Fills an ImagePageActivity's `whisper` field by parsing the JSON string in its "data" intent
 * extra with whichever SerializationService ARouter returns. The service is looked up again on
 * every inject call. If no service is found, the field keeps its default value and only an error
 * is logged.
 */
package cn.peldarel.hellouncle.imagepage

import android.util.Log
import cn.peldarel.adk.data.WhisperData
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ImagePageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as ImagePageActivity
        if (serializationService != null) {
            // The anonymous TypeWrapper subclass holds WhisperData as its generic argument, so the
            // service gets the full target type.
            substitute.whisper = serializationService!!.parseObject(substitute.intent.getStringExtra("data"), object : TypeWrapper<WhisperData>() {

            }.type)
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mWhisper' in class 'ImagePageActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
