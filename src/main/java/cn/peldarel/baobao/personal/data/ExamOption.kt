/*
 * Serializable, Keep-annotated option of an exam question, with index, value, tag and note title
 * and content.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class ExamOption(
    val optionIndex: Int,
    val optionVal: Int,
    val optionTag: String,
    val optionNoteTitle: String,
    val optionNoteContent: String
) : Serializable
