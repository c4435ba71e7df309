/*
 * Mutable, serializable data class carrying login result fields on top of CommonData.
 */
package cn.peldarel.common.data

import cn.peldarel.devlib.data.CommonData

import java.io.Serializable

data class LoginData(var uId: String, var needReg: Int, var isReg: Int, var defaultTab: String, var bbid: Long, var type: Int) : CommonData(), Serializable {


}
