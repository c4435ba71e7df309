/*
 * Fills ProfileSexActivity.user from the intent's "data" string extra, using ARouter's
 * SerializationService to parse it into UserProfileData.
 */
package cn.peldarel.baobao.personal.profile

import android.util.Log

import cn.peldarel.adk.data.UserProfileData

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ProfileSexActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        // Looked up on every inject call; when no SerializationService is registered the result is
        // null and the else branch runs.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The passed object must be a ProfileSexActivity, or this cast throws.
        val activity = `object` as ProfileSexActivity
        if (null != serializationService) {
            activity.user = serializationService!!.parseObject(activity.intent.getStringExtra("data"), object : TypeWrapper<UserProfileData>() {}.type) as UserProfileData
        } else {
            // Only logs; user stays null, so initData then finishes the activity.
            Log.e("ARouter::", "You want automatic inject the field 'mUser' in class 'ProfileSexActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
