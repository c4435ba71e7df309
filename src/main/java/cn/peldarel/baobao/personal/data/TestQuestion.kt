/*
 * A numbered question with its title and the TestOption list offered as answers.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class TestQuestion(val questionNum: Int,
                        val questionTitle: String,
                        val questionOptionList: List<TestOption>) : Serializable
