/*
 * Wraps a TagList so paging code reaches it through IPageWapper, and pageData returns the wrapped
 * list itself.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

data class TagOptionList(val optionList: TagList) : IPageWapper<TagChild>() {
    override fun pageData(): IPage<TagChild> {
        return optionList
    }
}
