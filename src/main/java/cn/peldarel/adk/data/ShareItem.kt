/*
 * Describes one share payload: its kind, link, texts and image sources. Because image is
 * transient, Java serialization drops the bitmap and it comes back null.
 */
package cn.peldarel.adk.data

import android.graphics.Bitmap

import java.io.Serializable

import kotlin.jvm.Transient

data class ShareItem(
    var type: Int = TYPE_MEDIA,
    var url: String? = null,
    var title: String? = null,
    var content: String? = null,
    var imageUrl: String? = null,
    var filepath: String? = null,
    @Transient var image: Bitmap? = null) : Serializable{
    /**
     * Type codes stored in type; a new item defaults to TYPE_MEDIA.
     */
    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val TYPE_MEDIA = 4
    }

}
