package cn.peldarel.devlib.data

/**
 * One page of a paged list: the items gathered so far and the cursor for the next page. The next
 * page is asked for with the parameter pageKey=pageValue while hasMore is not 0.
 */
interface IPage<T> {
    val list: List<T>
    var hasMore: Int
    var pageKey: String?
    var pageValue: String?
}
