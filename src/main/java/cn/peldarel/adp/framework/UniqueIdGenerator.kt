package cn.peldarel.adp.framework

/**
 * Hands out process-wide unique ids, used as owner tags for messages and listeners.
 * Java callers reach it through getInstance(), Kotlin callers call nextId() on the object.
 */
object UniqueIdGenerator {

    private var counter = 1000

    @JvmStatic
    fun getInstance(): UniqueIdGenerator = this

    /**
     * Synchronized so concurrent callers never share an id; ids start at 1000.
     */
    @Synchronized
    fun nextId(): Int {
        return counter++
    }
}
