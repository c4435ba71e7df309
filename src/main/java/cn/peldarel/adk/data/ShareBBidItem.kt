/*
 * Share entry with text, link and picture URL that toShareItem turns into a ShareItem.
 */
package cn.peldarel.adk.data

import cn.peldarel.adk.share.ShareHelper

import java.io.Serializable

data class ShareBBidItem(
        var type: Int = 0,
        //文案
        var text: String? = null,
        //跳转的地址
        var link: String? = null,

        //图片地址
        var picUrl: String? = null) : Serializable {


        fun toShareItem(): ShareItem {
                val shareDataTemp = ShareItem()
                shareDataTemp.imageUrl = picUrl
                shareDataTemp.url = link
                shareDataTemp.title = text
                // The share type comes from ShareHelper, based on the link and picture URL alone.
                shareDataTemp.type = ShareHelper.instance.getShareType(link, picUrl)

                return shareDataTemp
        }
}
