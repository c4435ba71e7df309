/*
 * Groups one mutable ShareItem per share channel; each channel starts as an empty media-type item.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class ShareData(
    var weixin: ShareItem = ShareItem(),
    var moments: ShareItem = ShareItem(),
    var weibo: ShareItem = ShareItem(),
    var qq: ShareItem = ShareItem(),
    var qzone: ShareItem = ShareItem()
) : Serializable
