/*
 * Holds a share text for each platform plus one url, and converts them into a ShareData.
 */
package cn.peldarel.adk.data

import java.io.Serializable

/**
 * 分享内容
 */
data class LiveShareData(var loginType: Int = 0, var shareType: Int = 0, var weibo: String? = null, var weixin: String? = null, var moments: String? = null, var qq: String? = null,
                         var common: String? = null, var url: String? = null) : Serializable {
    /**
     * Only title and url are set on each target, and every target gets the same url.
     */
    fun toShareData(): ShareData {
        val shareData = ShareData()
        shareData.weibo.title = weibo
        shareData.weibo.url = url
        shareData.weixin.title = weixin
        shareData.weixin.url = url
        shareData.moments.title = moments
        shareData.moments.url = url
        // The qzone title comes from common, not qq; loginType and shareType are not carried over.
        shareData.qzone.title = common
        shareData.qzone.url = url
        shareData.qq.title = qq
        shareData.qq.url = url
        return shareData
    }
}
