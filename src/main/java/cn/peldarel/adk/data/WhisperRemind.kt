/*
 * Pairs a remind count with a whisper list and hands that list to the paging base class as its
 * page data.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

data class WhisperRemind(
    var remindNum: Int,
    var whisperList: WhisperList
) : IPageWapper<WhisperData>() {
    override fun pageData(): IPage<WhisperData> {
        return whisperList
    }
}
