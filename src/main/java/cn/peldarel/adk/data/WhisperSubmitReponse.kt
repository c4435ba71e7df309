/*
 * Response carrying a whisper object along with the CommonData base fields.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.CommonData

data class WhisperSubmitReponse(var whisper: WhisperData) : CommonData() {

}
