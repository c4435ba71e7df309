/*
 * Wraps a user list with a forbid message and exposes the list as a page of user profiles.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

class NearbyData(var forbidMsg: String, val userList: UserList) : IPageWapper<UserProfileData>() {
    override fun pageData(): IPage<UserProfileData>? {
        return userList
    }
}
