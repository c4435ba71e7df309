/*
 * Holds a medal title, per-platform texts and a url, and converts them into a ShareData.
 */
package cn.peldarel.adk.data

import java.io.Serializable

class MedalShareData(var title: String? = null, var weibo: String? = null,
                    var weixin: String? = null, var qq: String? = null,
                    var url: String? = null) :
    Serializable {
    /**
     * Title and url are the same for every target filled here, and each platform string becomes
     * content.
     */
    fun toShareData(): ShareData {
        val shareData = ShareData()
        shareData.weibo.title = title
        shareData.weibo.content = weibo
        shareData.weibo.url = url

        // The qzone content is taken from qq, while the weixin text feeds moments below.
        shareData.qzone.title = title
        shareData.qzone.content = qq
        shareData.qzone.url = url

        shareData.moments.title = title
        shareData.moments.content = weixin
        shareData.moments.url = url
        return shareData
    }
}
