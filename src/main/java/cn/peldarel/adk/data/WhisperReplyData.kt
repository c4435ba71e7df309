/*
 * Bundles one whisper with its reply list; pageData exposes the reply list to the paging base
 * class.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

data class WhisperReplyData(
    var replyList: ReplyList,
    var whisper: WhisperData
) : IPageWapper<ReplyData>() {

    override fun pageData(): IPage<ReplyData> {
        return replyList
    }
}
