/*
 * Serializable summary of one test paper; lockText and paperStatusTag have defaults, and only
 * lockText is mutable.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class Paper(
    val paperId: Int,
    val paperTitle: String,
    val imgUrl: String,
    val isLock: Int,
    var lockText: String = "",
    val paperStatusTag: String = "开始测试"
) : Serializable
