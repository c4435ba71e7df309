/*
 * Adds bolDisplayWeibo and loginToken fields, both with defaults, to CommonData.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

class SysNlinit(var bolDisplayWeibo : Int = 0,
                var loginToken: String = "") : CommonData()
