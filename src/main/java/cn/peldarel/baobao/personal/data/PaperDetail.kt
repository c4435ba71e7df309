/*
 * Full test paper as CommonData, pairing its id and title with separate question and option lists.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import cn.peldarel.devlib.data.CommonData

@Keep
data class PaperDetail(
    val paperId: Int,
    val paperTitle: String,
    val questionList: List<TestQuestion>,
    val questionOptionList: List<TestOption>
) : CommonData()
