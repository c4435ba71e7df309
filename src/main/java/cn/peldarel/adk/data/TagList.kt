/*
 * Groups tag options under one option type and exposes them as an IPage of TagChild.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import java.util.LinkedList

class TagList(
    var optionTypeID: Int,
    var optionTypeName: String,
    var child: LinkedList<TagChild>,
    override var hasMore: Int = 0,
    override var pageKey: String? = "",
    override var pageValue: String? = ""
) :
    IPage<TagChild> {
    /**
     * Returns the same child object each time, not a copy.
     */
    override val list: List<TagChild>
        get() = child
}
