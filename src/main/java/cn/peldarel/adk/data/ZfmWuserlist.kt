/*
 * Response with an integer flag and an optional WUserList over CommonData.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

data class ZfmWuserlist(
    val bolWUser: Int,
    val wUserList: WUserList?
) : CommonData() {
}
