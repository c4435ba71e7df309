/*
 * Holds share text with an image URL, and is Java Serializable.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class PaperShare(val text: String, val imgUrl: String) : Serializable
