/*
 * Builds a ShareData from one synced link, icon and ShareDesc. All five channels share the same
 * url, iconUrl and type, and only the text differs per channel.
 */
package cn.peldarel.adk.data

import cn.peldarel.adk.share.ShareHelper

import java.io.Serializable

class ShareSyncData(var url: String? = null,
                    var iconUrl: String? = null,
                    var shareDesc: ShareDesc) : Serializable {

    fun toShareData() : ShareData{
        val shareData = ShareData()
        // The type depends only on url and iconUrl, so it is computed once and reused.
        val type = ShareHelper.getShareType(url,iconUrl)
        // The third positional argument is title, so the description text goes into title and
        // content stays null.
        shareData.weixin = ShareItem(type,url, shareDesc.common, imageUrl = iconUrl)

        // moments falls back to the common text
        val moments = shareDesc.moments ?: shareDesc.common
        shareData.moments = ShareItem(type,url, moments, imageUrl = iconUrl)
        // Weibo has no fallback, so a null weibo text leaves the title null.
        shareData.weibo = ShareItem(type,url, shareDesc.weibo, imageUrl = iconUrl)
        shareData.qq = ShareItem(type,url, shareDesc.common, imageUrl = iconUrl)
        shareData.qzone = ShareItem(type,url, shareDesc.common, imageUrl = iconUrl)
        return shareData
    }
}
