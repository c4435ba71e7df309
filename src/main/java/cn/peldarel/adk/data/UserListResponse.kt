/*
 * Wraps a UserList for IPageWapper, and pageData hands back that same list object.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

data class UserListResponse(val userList: UserList) : IPageWapper<UserProfileData>() {
    override fun pageData(): IPage<UserProfileData> {
        return userList
    }
}
