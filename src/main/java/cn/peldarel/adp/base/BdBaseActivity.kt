/*
 * Base activity that feeds each lifecycle callback into a BehaviorSubject, so Rx streams can be
 * ended at a chosen lifecycle event. It also ties message listeners to the activity through a
 * per-instance id. Any listener registered or unregistered here that still has tag 0 gets that id
 * as its tag. onDestroy then hands the id to MessageManager to drop its listeners and pending
 * messages in one step. Creating callbacks emit after super, and tearing-down callbacks emit
 * before super, so subscribers see PAUSE, STOP and DESTROY while the activity is still intact.
 */
package cn.peldarel.adp.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.CheckResult
import android.support.v4.app.FragmentActivity
import cn.peldarel.adp.framework.MessageManager
import cn.peldarel.adp.framework.UniqueIdGenerator
import cn.peldarel.adp.framework.listener.MessageListener
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 基础Activity
 */
open class BdBaseActivity : FragmentActivity(), LifecycleProvider<ActivityEvent> {
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a transformer bound
     * mid-life starts from the current state.
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    /**
     * RxLifecycle's activity binding ends a stream at the event that mirrors the one current at
     * subscription, for example CREATE pairs with DESTROY.
     */
    open fun <T> bindToActivity(): LifecycleTransformer<T> = RxLifecycleAndroid.bindActivity(lifecycleSubject)

    /**
     * Generated once per instance at construction, and used both as the listener tag and as the
     * cleanup key in onDestroy.
     */
    val uniqueId = UniqueIdGenerator.getInstance().nextId()

    fun registerListener(listener: MessageListener<*>?) {
        // Only a listener with tag 0 is claimed; one that already carries a nonzero tag keeps it.
        if (listener != null && listener.getTag() == 0)
            listener.setTag(uniqueId)
        MessageManager.getInstance().registerListener(listener)
    }

    fun registerListener(what: Int, listener: MessageListener<*>?) {
        if (listener != null && listener.getTag() == 0)
            listener.setTag(uniqueId)
        MessageManager.getInstance().registerListener(what, listener)
    }

    /**
     * Applies the same tag rule before unregistering, so the listener carries this activity's id
     * if it was untagged.
     */
    fun unRegisterListener(listener: MessageListener<*>?) {
        if (listener != null && listener.getTag() == 0)
            listener.setTag(uniqueId)
        MessageManager.getInstance().unRegisterListener(listener)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    @CallSuper
    override fun onPause() {
        // Emitting before super lets streams bound to PAUSE finish while the activity is still in
        // its resumed state.
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    @CallSuper
    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    @CallSuper
    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
        // Skips cleanup for id 0, the same value the register methods treat as untagged.
        if (uniqueId != 0) {
            MessageManager.getInstance().unRegisterListener(uniqueId);
            MessageManager.getInstance().removeMessage(uniqueId);
        }
    }

    @CheckResult
    override fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event)
    }

    /**
     * hide() returns a plain Observable, so callers cannot push events into the subject.
     */
    override fun lifecycle(): Observable<ActivityEvent> = lifecycleSubject.hide()

    /**
     * Delegates to the open bindToActivity, so a subclass that overrides it changes this binding
     * too.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = bindToActivity()
}
