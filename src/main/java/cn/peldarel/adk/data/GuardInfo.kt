/*
 * Holds guard settings, a paged top-user list and a time-price list; merge folds a later response
 * into this instance.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

import java.io.Serializable

data class GuardInfo (
        var helpUrl : String = "" ,

        var bolGuard : Int = 0 ,

        public var guardLimitDay : Int = 0,
        public var guardLimitDayDesc : String = "",

        var topUserList : UserList = UserList(),
        public var timePriceList : TimePriceList = TimePriceList()

) : CommonData() ,Serializable {
    /**
     * Settings and paging keys are replaced by newData's, users are appended, userNum is summed,
     * and timePriceList is kept; merging the same 20-user page twice gives 40.
     */
    fun merge(newData: GuardInfo) {
        helpUrl = newData.helpUrl
        bolGuard = newData.bolGuard
        guardLimitDay = newData.guardLimitDay
        guardLimitDayDesc = newData.guardLimitDayDesc

        topUserList.hasMore = newData.topUserList.hasMore
        topUserList.pageKey = newData.topUserList.pageKey
        topUserList.pageValue = newData.topUserList.pageValue
        topUserList.user.addAll(newData.topUserList.user)
        topUserList.userNum += newData.topUserList.userNum

    }

}
