package cn.peldarel.devlib.data

/**
 * A server answer that carries one page of a paged list, with the answer's error part.
 */
abstract class IPageWapper<T> : CommonData() {
    abstract fun pageData(): IPage<T>?
}
