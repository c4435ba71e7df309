/*
 * Opens pages of the main module by ARouter path, with each argument packed as an extra under a
 * fixed key. Methods that return an Observable share one pattern. They cast the context to
 * BaseActivity and build a ResultObservable on it. They then start the page with that observable's
 * uniqueId as the request code. Last, they return the observable bound to end when the activity
 * reaches ON_DESTROY. The other methods start the page and return nothing.
 */
package cn.peldarel.baobao.router

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.ResultObservable
import cn.peldarel.adk.core.socket.data.PushData
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.devlib.callback.BBResult

import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable

object MainRouter {

    fun openWhisperDetail(context: Context, data: WhisperData): Observable<BBResult<WhisperData>> {
        // This throws ClassCastException for any context that is not a BaseActivity, such as an
        // application context. After it, the compiler treats context as BaseActivity, which the
        // ResultObservable and the lifecycle binding below need.
        context as BaseActivity
        val resultObservable = ResultObservable<WhisperData>(context)
        // withObject, unlike withSerializable, goes through ARouter's SerializationService.
        // Sending the WhisperData extra therefore relies on such a service being registered.
        ARouter.getInstance().build("/main/whisperDetail")
            .withObject("data", data)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<WhisperData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openHelp(context: Context, data: Int?) {
        // withSerializable is used rather than withInt because withInt takes a non-null Int, while
        // a Serializable extra can carry a null data value.
        ARouter.getInstance().build("/main/help")
            .withSerializable("data", data)
            .navigation(context)
    }

    fun openSetting(context: Context) {
        ARouter.getInstance().build("/main/setting").navigation(context)
    }

    fun openContactUs(context: Context) {
        ARouter.getInstance().build("/main/contactus").navigation(context)
    }

    fun openAbout(context: Context) {
        ARouter.getInstance().build("/main/about")
            .navigation(context)
    }

    fun openLaunch(context: Context, statusLogout: Int, data: PushData?) {
        // NEW_TASK allows the launch page to be started from a non-activity context. CLEAR_TOP
        // removes the activities above an existing launch page in the task instead of stacking
        // another one on top.
        ARouter.getInstance().build("/main/launch")
            .withInt("status_logout", statusLogout)
            .withSerializable("data", data)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(context)
    }

    fun openSubmitWhisper(context: Context, mindType: Int, content: String): Observable<BBResult<WhisperData>> {
        context as BaseActivity
        val resultObservable = ResultObservable<WhisperData>(context)
        ARouter.getInstance().build("/main/submitwhisper")
            .withInt("mind_type", mindType)
            .withString("mind_content", content)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<WhisperData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Opens one topic of the topic list by its id and name. No page in this program declares
     * /main/topic yet, so ARouter reports the route as lost and the stream stays empty.
     */
    fun startTopic(context: Context, tId: Long, tName: String?): Observable<BBResult<Int>> {
        context as BaseActivity
        val resultObservable = ResultObservable<Int>(context)
        ARouter.getInstance().build("/main/topic")
            .withLong("t_id", tId)
            .withString("t_name", tName)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<Int>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openProtocol(context: Context, data: Int) {
        ARouter.getInstance().build("/main/protocol")
            .withInt("data", data)
            .navigation(context)
    }

}
