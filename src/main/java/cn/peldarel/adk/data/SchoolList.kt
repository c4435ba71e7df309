/*
 * One page of school search results; list returns the school LinkedList itself, not a copy, for
 * IPage paging.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage

import java.io.Serializable
import java.util.LinkedList

/**
 * 搜索结果列表
 */
class SchoolList(var schoolNum: Int, var school: LinkedList<SchoolData>,
                 override var hasMore: Int = 0,
                 override var pageKey: String? = "",
                 override var pageValue: String? = "") : IPage<SchoolData>, Serializable {

    override val list: List<SchoolData>
        get() = school
}
