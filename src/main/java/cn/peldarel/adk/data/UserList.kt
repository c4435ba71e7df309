/*
 * Holds a page of user profiles and merges later pages into it. mergeList copies the incoming
 * page's paging fields, appends its users, removes the oldest entries from the front until at most
 * 500 remain, and then sets userNum to the final size.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import java.io.Serializable
import java.util.LinkedList

class UserList(
    var userNum: Int = 0,
    user: LinkedList<UserProfileData> = LinkedList<UserProfileData>(),
    override var hasMore: Int = 0,
    override var pageKey: String? = "",
    override var pageValue: String? = ""
) : IPage<UserProfileData>, Serializable {
    override val list: List<UserProfileData>
        get() = user

    var user: LinkedList<UserProfileData> = user

    private val MAX_SIZE = 500

    init {
        this.user = user
    }

    /**
     * Reports empty when userNum is zero, even if user still holds entries.
     */
    val isEmpty: Boolean
        get() = userNum == 0 || user == null || user!!.size == 0

    fun clear() {
        user!!.clear()
        userNum = 0
    }

    fun mergeList(newData: UserList?) {
        if (newData == null) {
            return
        }

        hasMore = newData.hasMore
        pageKey = newData.pageKey
        pageValue = newData.pageValue
        user!!.addAll(newData.user!!)

        // keep only the newest MAX_SIZE entries
        while (user!!.size > MAX_SIZE) {
            user!!.removeFirst()
        }
        userNum = user!!.size
    }
}
