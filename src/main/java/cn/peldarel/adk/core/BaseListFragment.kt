/*
 * Wires each list fragment to the message framework and to analytics. A category-changed listener
 * registered in onCreate calls onCategoryChanged right away when the fragment is resumed.
 * Otherwise it sets pendingUpdate, and the next onResume clears the flag and calls refresh.
 * onResume and onPause mark the start and end of the analytics page using the full class name.
 */
package cn.peldarel.adk.core

import android.os.Bundle
import android.support.v4.app.ListFragment

import cn.peldarel.adp.framework.MessageManager
import cn.peldarel.adp.framework.UniqueIdGenerator
import cn.peldarel.adp.framework.listener.CustomMessageListener
import cn.peldarel.adp.framework.listener.MessageListener
import cn.peldarel.adp.framework.message.CustomResponsedMessage
import cn.peldarel.adp.framework.message.ResponsedMessage

import com.umeng.analytics.MobclickAgent

/**
 * Decides between an immediate category update and a deferred one, depending on whether the
 * fragment is resumed.
 */
internal class ListUserCategoryChangedListener(private val fragment: BaseListFragment, MessageId: Int) : CustomMessageListener(MessageId) {

    override fun onMessage(msg: ResponsedMessage<*>?) {
        handleCategoryChanged((msg as CustomResponsedMessage<*>?)!!)
    }

    fun handleCategoryChanged(msg: CustomResponsedMessage<*>) {
        if (this.fragment.isResumed) {
            this.fragment.onCategoryChanged()
        } else {
            BaseListFragment.setPendingUpdate(this.fragment, true)
        }
    }
}

/**
 * ListFragment counterpart of BaseFragment. Listeners registered through registerListener with
 * tag 0 get this instance's id and are removed in onDetach.
 */
abstract class BaseListFragment : ListFragment() {
    companion object {
        /**
         * Lets the listener class set the private pendingUpdate flag.
         */
        fun setPendingUpdate(baseListFragment: BaseListFragment, pendingUpdate: Boolean) {
            baseListFragment.pendingUpdate = pendingUpdate
        }
    }

    /**
     * Assigned in init, before onCreate registers the listener, so that listener is tagged with
     * this id.
     */
    private val uniqueId: Int
    private val categoryChangedListener: ListUserCategoryChangedListener
    private var viewCache: HashMap<Any, Any>? = null
    private var pendingUpdate: Boolean = false

    init {
        this.uniqueId = UniqueIdGenerator.getInstance().nextId()
        this.categoryChangedListener = ListUserCategoryChangedListener(this, 2007002)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.registerListener(categoryChangedListener)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.name)
        // Clearing the flag first means a run of changes made while paused leads to a single
        // refresh.
        if (pendingUpdate) {
            pendingUpdate = false
            this.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.name)
    }

    override fun onDetach() {
        super.onDetach()
        MessageManager.getInstance().unRegisterListener(this.uniqueId)
        MessageManager.getInstance().removeMessage(this.uniqueId)
    }

    fun registerListener(listener: MessageListener<*>?) {
        if (listener != null && listener.tag == 0) {
            listener.tag = this.uniqueId
        }
        MessageManager.getInstance().registerListener(listener)
    }

    fun refresh() {
    }

    open fun onCategoryChanged() {
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clears cached view entries when the view hierarchy is torn down, including any
     * clearViewCache override in a subclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
