/*
 * Serializable record that pairs room and share data with a watch id and a ZFmAgrCallParam.
 */
package cn.peldarel.adk.data

import cn.peldarel.common.data.ZFmAgrCallParam
import cn.peldarel.devlib.data.CommonData

import java.io.Serializable

data class LiveJoinData(var room: RoomData, var share: LiveShareData, var watchId:String, var zFmAgrCallParam: ZFmAgrCallParam) : CommonData(), Serializable
