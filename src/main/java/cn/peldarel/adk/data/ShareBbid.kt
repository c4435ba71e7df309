/*
 * Holds one ShareBBidItem per share channel and turns the whole set into a ShareData by converting
 * each channel separately.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class ShareBbid(
    val weixin: ShareBBidItem = ShareBBidItem(),
    val moments: ShareBBidItem = ShareBBidItem(),
    val weibo: ShareBBidItem = ShareBBidItem(),
    val qq: ShareBBidItem = ShareBBidItem(),
    val qzone: ShareBBidItem = ShareBBidItem()
) : Serializable{
    /**
     * Starts from a default ShareData and overwrites all five channels, so none of the defaults
     * survive.
     */
    fun toShareData() : ShareData{
        val shareData = ShareData()
        shareData.weixin = weixin.toShareItem()
        shareData.moments = moments.toShareItem()
        shareData.weibo  = weibo.toShareItem()
        shareData.qq = qq.toShareItem()
        shareData.qzone = qzone.toShareItem()
        return shareData
    }
}
