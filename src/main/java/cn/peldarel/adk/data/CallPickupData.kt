/*
 * Holds a user profile and an integer amount, which defaults to zero.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

class CallPickupData : CommonData() {
    var user: UserProfileData? = null
    var amount:Int = 0

}
