/*
 * One friend reminder with its id, apply message, time text, status and user.
 */
package cn.peldarel.adk.data

data class FriendRemindItem(
    var cId: Long,
    var applyMsg: String,
    var timeStr: String,
    var status: Int,
    var user: UserProfileData
)
