package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

/**
 * 红包的状态和金币数
 */
data class RedBagData(var status: Int, var coin: Int): CommonData()
