/*
 * Records one user's identity and latest exam details, together with a LinkedList of ExamOption
 * entries.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import java.io.Serializable
import java.util.LinkedList

/**
 * Only the reference is fixed; the examResOption LinkedList contents stay mutable.
 */
@Keep
data class UserExamResult(val uId: String,
                          val nickName: String,
                          val sex: String,
                          val lastExamPaperId: Int,
                          val lastExamPaperTag: String,
                          val lastExamVal: Float,
                          val lastExamMaxIndex: Int,
                          val lastExamTag: String,
                          val examResOption: LinkedList<ExamOption>) : Serializable
