/*
 * Wraps a GroupShare as the share payload of a CommonData object.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

data class GroupShareData(var share: GroupShare ): CommonData()
