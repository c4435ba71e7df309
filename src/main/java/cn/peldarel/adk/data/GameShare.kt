/*
 * Game share fields, converted into a ShareItem for sharing.
 */
package cn.peldarel.adk.data

import cn.peldarel.adk.share.ShareHelper

import java.io.Serializable

/**
 * 游戏分享数据
 */
data class GameShare(var title: String? = null, var content: String? = null, var picUrl: String? = null, var link: String? = null) : Serializable {

    fun toShareItem(): ShareItem {
        val item = ShareItem()
        // ShareHelper picks the share type from the link and the picture URL.
        item.type = ShareHelper.getShareType(link, picUrl)
        item.url = link
        // When the title is null, the content is used in its place.
        item.title = title ?: content
        item.content = content

        item.imageUrl = picUrl
        return item
    }

}
