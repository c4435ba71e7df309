/*
 * Response data carrying a single mutable UserProfileData, built on CommonData.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

class UserProfileResponse(var user: UserProfileData) : CommonData()
