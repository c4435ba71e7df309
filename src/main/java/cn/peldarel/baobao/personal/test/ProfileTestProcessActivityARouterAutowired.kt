/*
 * Fills a ProfileTestProcessActivity's fields from its launching intent. The "paper" extra is read
 * as a string and parsed into a PaperDetail through the registered SerializationService; without
 * that service only an error is logged and paper stays null. The "mode" extra is read as an int
 * and falls back to the field's current value.
 */
package cn.peldarel.baobao.personal.test

import android.util.Log
import cn.peldarel.baobao.personal.data.PaperDetail
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ProfileTestProcessActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ProfileTestProcessActivity
    if (null != serializationService) {
      substitute.paper = serializationService!!.parseObject(substitute.intent.getStringExtra("paper"), object : TypeWrapper<PaperDetail>() {

      }.type) as cn.peldarel.baobao.personal.data.PaperDetail?
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'paper' in class 'ProfileTestProcessActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
    substitute.mode = substitute.intent.getIntExtra("mode", substitute.mode)
  }

  private var serializationService: SerializationService? = null
}
