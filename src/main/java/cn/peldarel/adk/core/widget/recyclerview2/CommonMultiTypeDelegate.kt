package cn.peldarel.adk.core.widget.recyclerview2

import com.chad.library.adapter.base.util.MultiTypeDelegate

/**
 * Picks an item's layout by the item's class: the layout registered for its class (or the
 * nearest superclass) on this delegate, else the one registered for every delegate with
 * registDefaultViewType. The layout id is also the view type.
 */
open class CommonMultiTypeDelegate<T> : MultiTypeDelegate<T>() {
    private val viewTypes = HashMap<Class<*>, Int>()

    fun registViewType(clazz: Class<*>, layoutId: Int) {
        viewTypes[clazz] = layoutId
        registerItemType(layoutId, layoutId)
    }

    override fun getItemType(item: T): Int {
        var c: Class<*>? = if (item == null) null else (item as Any).javaClass
        while (c != null) {
            val layoutId = viewTypes[c] ?: defaultViewTypes[c]
            if (layoutId != null) {
                registerItemType(layoutId, layoutId)
                return layoutId
            }
            c = c.superclass
        }
        throw IllegalStateException("no layout registered for " + (item as Any?)?.javaClass)
    }

    companion object {
        private val defaultViewTypes = HashMap<Class<*>, Int>()

        @JvmStatic
        fun registDefaultViewType(clazz: Class<*>, layoutId: Int) {
            defaultViewTypes[clazz] = layoutId
        }
    }
}
