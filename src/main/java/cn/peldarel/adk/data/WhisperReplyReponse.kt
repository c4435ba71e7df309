/*
 * Response carrying a reply id on top of the CommonData base fields.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

data class WhisperReplyReponse(var rId: Long) : CommonData() {
}
