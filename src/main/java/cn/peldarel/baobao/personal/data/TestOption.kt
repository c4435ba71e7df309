/*
 * One answer option; mSelected is mutable and starts false.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class TestOption(val optionNum: String, val optionTitle: String, var mSelected: Boolean = false) : Serializable
