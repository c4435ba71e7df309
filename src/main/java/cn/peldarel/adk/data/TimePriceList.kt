/*
 * Serializable holder of time options, where optionNum is a separate field and is not computed
 * from option.
 */
package cn.peldarel.adk.data

import java.io.Serializable

data class TimePriceList(
        val optionNum: Int = 0,
        val option: List<TimeOption> = emptyList()
) : Serializable {

}
