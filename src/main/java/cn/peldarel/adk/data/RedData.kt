/*
 * Plain serializable holder for a red packet's message, status, coin and count totals, sender
 * profile and user list.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

import java.io.Serializable

class RedData(var content: String, var status: Int, var totalCoin: Int,
              var leftCoin: Int, var grabCoin: Int, var totalNum: Int, var leftNum: Int, var redId: Int = 0,
              var user: UserProfileData,
              var userList: UserList) : CommonData(), Serializable
