/*
 * Wraps a WhisperList as pageable, serializable data and remembers a selected item; later pages
 * are appended in place through mergeList, and clearData empties that same list.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper
import java.io.Serializable

class WhisperWaterFlowData(var whisperList: WhisperList) : IPageWapper<WhisperData>(), Serializable {
    var selectedItem: WhisperData? = null

    override fun pageData(): IPage<WhisperData> {
        return whisperList
    }

    fun isEmpty(): Boolean {
        // True when whispers is null or has no elements.
        return !(whisperList.whispers != null && whisperList.whispers!!.size != 0)
    }

    val firstWhisper: WhisperData?
        get() = if (whisperList.size > 0) {
            whisperList.getWhisper(0)
        } else {
            null
        }

    /**
     * Only stores the item; no index is computed.
     */
    fun calSelectedIndex(data: WhisperData) {
        this.selectedItem = data
    }

    fun mergeList(data: WhisperWaterFlowData?) {
        // A null or empty incoming page is ignored, leaving the current list untouched.
        if (data == null || data.whisperList.size == 0) return
        this.whisperList.mergeList(data.whisperList)

    }

    fun clearData() {
        this.whisperList.clear()

    }

}
