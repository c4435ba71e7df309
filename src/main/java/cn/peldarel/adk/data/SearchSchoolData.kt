/*
 * Wraps a SchoolList for IPageWapper code; pageData returns that same instance.
 */
package cn.peldarel.adk.data

import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper

import java.io.Serializable

class SearchSchoolData(var schoolList: SchoolList) : IPageWapper<SchoolData>(), Serializable {

    override fun pageData(): IPage<SchoolData> {
        return schoolList
    }
}
