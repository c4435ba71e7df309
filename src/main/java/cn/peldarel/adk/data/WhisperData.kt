/*
 * Mutable, serializable record for one whisper item, holding counters, media fields, the author
 * profile and interaction data; every field has a default, so an instance can be built empty and
 * filled in afterwards.
 */
package cn.peldarel.adk.data

import android.graphics.Bitmap
import java.io.Serializable

class WhisperData : Serializable {
    /**
     * Defaults to the local clock at construction unless overwritten.
     */
    var timeStamp = System.currentTimeMillis()
    var wType = W_TYPE_NORMAL
    var tType = 0
    var wId = 0L
    var timeInt = 0
    var time = ""
    var picUrls: List<PhotoWallItemData>? = null
    var picUrl: String? = null
    var siglePic: String? = null
    var baobaoNum = 0
    var remindNum = 0
    var replyNum = 0
    var hasBaobao = 0
    var floor = 0
    var interacType = 0
    var sendPosition: String? = null
    var mRemindCache: RemindCacheData? = null
    var isFake = 0
    /**
     * Excluded from Java serialization, so it is null on a deserialized copy.
     */
    @Transient
    var fakePic: Bitmap? = null

    var videoUrl: String? = null
    var videoWidth = 0
    var videoHeight = 0
    var videoDuration = 0
    var user: UserProfileData = UserProfileData()

    var videoKey: String? = null
    var videoInfo: String? = null
    var position: String? = null
    var distance: String? = null
    var pic_key: String? = null
    var content: String? = null
    var interact: InteractData? = null

    var isInvalidate = false


    companion object {
        /**
         * A fixed version id keeps previously serialized instances readable after fields change.
         */
        private const val serialVersionUID = 4827186036206688789L
        /**
         * Codes stored in wType; this one is the default assigned above.
         */
        val W_TYPE_NORMAL = 0
        val W_TYPE_INVITE = 1
        val W_TYPE_UNLOCK = 2
        val W_TYPE_NEARBY = 4
        val W_TYPE_VIDEO = 6

    }
}
