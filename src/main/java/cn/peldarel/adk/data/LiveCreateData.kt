/*
 * Serializable data record that bundles room and share data, an RTC enable flag, RTC id, group and
 * place, and a ZFmAgrCallParam.
 */
package cn.peldarel.adk.data

import cn.peldarel.common.data.ZFmAgrCallParam
import cn.peldarel.devlib.data.CommonData

import java.io.Serializable

data class LiveCreateData(var room: RoomData, var share: LiveShareData, var rtcEnable: Int = 0, var rtcId: String, var rtcGroup: String, var rtcPlace: String, var zFmAgrCallParam: ZFmAgrCallParam) : CommonData(), Serializable
