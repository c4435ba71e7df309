package cn.peldarel.adk.share

import cn.peldarel.adk.data.ShareItem

/**
 * How a share is sent: a link (with its picture as thumbnail) when there is a link, else the
 * picture alone, else text.
 */
object ShareHelper {

    val instance: ShareHelper
        get() = this

    fun getShareType(url: String?, imageUrl: String?): Int = when {
        !url.isNullOrBlank() -> ShareItem.TYPE_MEDIA
        !imageUrl.isNullOrBlank() -> ShareItem.TYPE_IMAGE
        else -> ShareItem.TYPE_TEXT
    }
}
