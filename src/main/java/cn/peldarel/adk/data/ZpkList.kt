/*
 * Response with an integer flag and an optional user list, defaulting to 0 and null.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

data class ZpkList (
    var bolDisTopList : Int = 0,
    var userList : UserList? = null
) : CommonData() {
    
}
