/*
 * Carries the key and URL of an uploaded picture, both defaulting to empty strings.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

data class UpPicData(
        val picKey: String = "",
        val picUrl: String = ""
) : CommonData()
