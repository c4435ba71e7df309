package cn.peldarel.baobao.personal.data

import android.support.annotation.Keep
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

/**
 * Serves as both wrapper and page: pageData returns this object itself.
 */
@Keep
data class PaperList(val paperList: List<Paper>) : IPageWapper<Paper>(), IPage<Paper> {

    /**
     * The paging cursor starts null and changes only through the setters.
     */
    private var pageKey: String? = null

    private var pageValue: String? = null

    override fun getList(): List<Paper> = paperList

    override fun getPageKey(): String? {
        return pageKey
    }

    override fun setPageKey(pageKey: String?) {
        this.pageKey = pageKey
    }

    override fun getPageValue(): String? {
        return pageValue
    }

    override fun setPageValue(pageValue: String?) {
        this.pageValue = pageValue
    }

    override var hasMore: Int = 0


    override fun pageData(): IPage<Paper> {
        return this
    }
}
