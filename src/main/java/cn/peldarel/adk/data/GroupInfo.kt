/*
 * Pairs a group chat record with a list of user profiles.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

import java.util.LinkedList

data class GroupInfo (
    var group:GroupChatData,
    var userList:LinkedList<UserProfileData>
) : CommonData()
