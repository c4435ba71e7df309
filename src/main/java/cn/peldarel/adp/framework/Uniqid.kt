package cn.peldarel.adp.framework

object Uniqid {

    private var counter = 1000

    /**
     * Synchronized so concurrent callers never share an id; ids start at 1000.
     */
    @Synchronized
    fun nextId(): Int {
        return counter++
    }
}
