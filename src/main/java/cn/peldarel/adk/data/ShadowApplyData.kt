/*
 * Data holder for a full and a short message text, both optional.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

data class ShadowApplyData(
        var contentMsg: String? = null,
        var shortContentMsg: String? = null
) : CommonData()
