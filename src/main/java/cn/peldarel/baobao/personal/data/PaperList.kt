/*
 * Presents a list of Paper as one page that also serves as its own page data.
 */
package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

@Keep
data class PaperList(val paperList: List<Paper>) : IPageWapper<Paper>(), IPage<Paper> {

    override var pageKey: String? = null

    override var pageValue: String? = null

    override val list: List<Paper> get() = paperList

    override var hasMore: Int = 0


    /**
     * Returns this object, so list reads paperList directly.
     */
    override fun pageData(): IPage<Paper> {
        return this
    }
}
