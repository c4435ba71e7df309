/*
 * Pairs two UserExamResult records, examSelf and examYuser, with a URL for downloading the report.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import cn.peldarel.devlib.data.CommonData

@Keep
data class PaperExamResult(val examSelf: UserExamResult,
                           val examYuser: UserExamResult,
                           val downloadReportUrl: String) : CommonData()
