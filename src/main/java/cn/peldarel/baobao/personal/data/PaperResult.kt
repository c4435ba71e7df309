/*
 * Carries two report URLs: one for download and one for sharing.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import cn.peldarel.devlib.data.CommonData

@Keep
data class PaperResult(val downloadReportUrl: String, val shareReportUrl: String) : CommonData()
