/*
 * Holds one GameShare per sharing channel and turns them all into a ShareData, with each channel's
 * toShareItem result going to the field of the same name.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class GroupShare(
        var weixin: GameShare = GameShare(),
        val moments: GameShare = GameShare(),
        val weibo: GameShare = GameShare(),
        val qq: GameShare = GameShare(),
        val qzone: GameShare = GameShare()) : Serializable {

    /**
     * A new channel needs both a constructor parameter and its own assignment line here.
     */
    fun toShareData(): ShareData {
        val data = ShareData()
        data.weixin = weixin.toShareItem()
        data.qq = qq.toShareItem()
        data.moments = moments.toShareItem()
        data.qzone = qzone.toShareItem()
        data.weibo = weibo.toShareItem()
        return data
    }
}
