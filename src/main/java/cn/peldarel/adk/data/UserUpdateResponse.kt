/*
 * Serializable response that wraps an updated user profile on top of the CommonData base fields.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData
import java.io.Serializable

data class UserUpdateResponse(var user: UserProfileData) : CommonData(), Serializable {

}
