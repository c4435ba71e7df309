/*
 * A page of friend reminders that is exposed through IPage. merge folds a following page into this
 * one by appending its items and taking over its paging state.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData
import cn.peldarel.devlib.data.IPage

import java.util.LinkedList

data class FriendRemindList(
    var remindNum: Int,
    override var pageKey: String? = null,
    override var pageValue: String? = null,
    override var hasMore: Int = 0,
    var remind:LinkedList<FriendRemindItem>
) :CommonData(), IPage<FriendRemindItem> {
    override val list: List<FriendRemindItem>
        get() = remind

    /**
     * Counts are added together (3 + 2 gives 5). The paging fields take the incoming values, and a
     * null page changes nothing.
     */
    fun merge(list: FriendRemindList?) {
        if (list == null) return
        remindNum += list.remindNum
        pageKey = list.pageKey
        pageValue = list.pageValue
        hasMore = list.hasMore
        remind.addAll(list.remind)
    }
}
