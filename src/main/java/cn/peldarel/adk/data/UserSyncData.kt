/*
 * Pairs group creation info with a user profile, each defaulting to a freshly constructed
 * instance.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

class UserSyncData(var gCreateInfo: GroupCreateInfo = GroupCreateInfo(), var user: UserProfileData = UserProfileData()) : CommonData()
