/*
 * Fills FriendApplyDetailActivity.mData by parsing the intent's "data" string extra into a
 * FriendRemindItem with ARouter's SerializationService.
 */
package cn.peldarel.baobao.shadow

import android.util.Log
import cn.peldarel.adk.data.FriendRemindItem
import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Injects the serialized "data" intent extra into FriendApplyDetailActivity.mData
class `FriendApplyDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService?=null
    
    override  fun inject(`object`:Any) {
        // The service is looked up again on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any object other than a FriendApplyDetailActivity makes this cast throw
        // ClassCastException.
        val target = `object` as FriendApplyDetailActivity
        if(serializationService != null) {
            // The anonymous TypeWrapper subclass keeps the FriendRemindItem type argument at
            // runtime, so the parser knows the target type.
            target.mData = serializationService!!.parseObject(target.intent.getStringExtra("data"), object : TypeWrapper<FriendRemindItem>(){}.type)
        } else {
            // When the service is missing, mData is left as it was.
            Log.e("ARouter::", "You want automatic inject the field 'mData' in class 'FriendApplyDetailActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
    }
}
