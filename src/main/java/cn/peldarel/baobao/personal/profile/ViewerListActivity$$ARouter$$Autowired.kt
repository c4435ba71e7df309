/*
 * Copies a string intent extra into ViewerListActivity.extra when ARouter injects the activity.
 */
package cn.peldarel.baobao.personal.profile

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the intent extra into ViewerListActivity; found by ARouter through its class name.
 */
class `ViewerListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        // Looks up ARouter's SerializationService before the injection runs.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any target that is not a ViewerListActivity.
        val substitute = target as ViewerListActivity
        substitute.extra = substitute.getIntent().getStringExtra("")
    }
}
