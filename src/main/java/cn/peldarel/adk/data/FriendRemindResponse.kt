/*
 * Wraps a FriendRemindList so that IPageWapper gets at it through pageData.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

data class FriendRemindResponse(var remindList: FriendRemindList) : IPageWapper<FriendRemindItem>() {

    override fun pageData(): IPage<FriendRemindItem> {
        return remindList
    }
}
