/*
 * Base fragment that ties each instance to the message framework and to analytics. A fresh id from
 * UniqueIdGenerator is stamped on listeners and messages whose tag is 0, and onDetach hands that
 * id to MessageManager for cleanup. A category-changed listener registered in onCreate calls
 * onCategoryChanged at once if the fragment is resumed. Otherwise it sets pendingUpdate, and the
 * next onResume calls onPendingUpdate instead.
 */
package cn.peldarel.adk.core

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.connection.BBMessageCenterManager
import cn.peldarel.adp.framework.MessageManager
import cn.peldarel.adp.framework.UniqueIdGenerator
import cn.peldarel.adp.framework.listener.CustomMessageListener
import cn.peldarel.adp.framework.listener.MessageListener
import cn.peldarel.adp.framework.message.CustomResponsedMessage
import cn.peldarel.adp.framework.message.Message
import cn.peldarel.adp.framework.message.ResponsedMessage

import com.umeng.analytics.MobclickAgent

internal class UserCategoryChangedListener(private val fragment: BaseFragment, MessageId: Int) : CustomMessageListener(MessageId) {

    override fun onMessage(msg: ResponsedMessage<*>?) {
        handleCategoryChanged((msg as CustomResponsedMessage<*>?)!!)
    }

    fun handleCategoryChanged(msg: CustomResponsedMessage<*>) {
        if (this.fragment.isResumed) {
            this.fragment.onCategoryChanged()
        } else {
            BaseFragment.setPendingUpdate(this.fragment, true)
        }
    }
}

abstract class BaseFragment : Fragment() {
    companion object {
        /**
         * Lets the listener class set the private pendingUpdate flag.
         */
        fun setPendingUpdate(baseFragment: BaseFragment, pendingUpdate: Boolean) {
            baseFragment.pendingUpdate = pendingUpdate
        }
    }

    /**
     * Assigned in init, before onCreate, so the listener registered there already receives this id
     * as its tag.
     */
    val uniqueId: Int
    private val userCategoryChangedListener: UserCategoryChangedListener
    private var viewCache: HashMap<Any, Any>? = null
    var isAttached: Boolean = false
        private set
    private var pendingUpdate: Boolean = false

    init {
        this.uniqueId = UniqueIdGenerator.getInstance().nextId()
        this.userCategoryChangedListener = UserCategoryChangedListener(this, 2007002)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        this.isAttached = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.registerListener(userCategoryChangedListener)
    }

    /**
     * Requires the fragment to be attached to a BaseActivity; any other host fails the cast.
     */
    fun showLoading() {
        (activity as BaseActivity).showLoading()
    }

    fun hideLoading() {
        (activity as BaseActivity).hideProgress()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.name)
        // The flag is cleared before the callback runs, so several changes that arrive while
        // paused still cause only one onPendingUpdate.
        if (pendingUpdate) {
            pendingUpdate = false
            onPendingUpdate()
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.name)
    }

    override fun onDetach() {
        super.onDetach()
        this.isAttached = false
        // Passes uniqueId to MessageManager to unregister listeners and remove messages. Only
        // items tagged through this class, or tagged with this id by their creator, carry that id.
        MessageManager.getInstance().unRegisterListener(this.uniqueId)
        MessageManager.getInstance().removeMessage(this.uniqueId)
    }

    fun sendMessage(msg: Message<*>?) {
        if (msg == null) {
            return
        }
        if (msg.tag == 0) {
            msg.tag = this.uniqueId
        }
        BBMessageCenterManager.getInstance().dispatchMessage(msg)
    }

    fun registerListener(listener: MessageListener<*>?) {
        if (listener != null && listener.tag == 0) {
            listener.tag = this.uniqueId
        }
        MessageManager.getInstance().registerListener(listener)
    }

    /**
     * Uses the same tagging as registerListener, but registers the listener under an explicit
     * message type.
     */
    fun registerListenerWithId(msgType: Int, listener: MessageListener<*>?) {
        if (listener != null && listener.tag == 0) {
            listener.tag = this.uniqueId
        }
        MessageManager.getInstance().registerListener(msgType, listener)
    }

    /**
     * Logs an analytics event named after the class whatever the visibility flag is.
     */
    open fun onVisibilityChanged(isVisibleToUser: Boolean) {
        MobclickAgent.onEvent(this.activity, this.javaClass.name);
    }

    open fun onLoad() {
    }

    open fun onReload() {
    }

    open fun onPendingUpdate() {
    }

    open fun onCategoryChanged() {
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
