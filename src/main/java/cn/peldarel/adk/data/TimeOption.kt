/*
 * One priced time option, where only isSelected is mutable, so selection can change in place.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class TimeOption(
    val optionId: Int = 0,
    val title: String = "",
    val desc: String = "",
    val price: Int = 0,
    val discount: Int = 0,
    var isSelected: Boolean = false
) :
    Serializable {
}
