/*
 * Opens the chat screens through ARouter paths, packing each screen's input into the route's
 * extras. Methods returning Unit only navigate. The others create a ResultObservable on the
 * calling activity, pass its uniqueId as the request code and return that stream, so the screen's
 * result reaches the caller. Extras use the keys "chat", "user_data", "data" or
 * BaseActivity.dataExtraKey depending on the route, and each target screen has to read the same
 * key and type.
 */
package cn.peldarel.baobao.router

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent

import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.ResultObservable
import cn.peldarel.adk.data.BubbleList
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adk.data.FriendRemindItem
import cn.peldarel.adk.data.GroupChatData
import cn.peldarel.adk.data.RedData
import cn.peldarel.adk.data.RemindData
import cn.peldarel.adk.data.SendData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.VideoRecord
import cn.peldarel.devlib.callback.BBResult

import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable

/**
 * Methods that return an Observable cast context to BaseActivity and throw ClassCastException for
 * any other Context. Their results arrive through the request code so.uniqueId and stop at the
 * caller's ON_DESTROY.
 */
object ChatRouter {

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if a /chat/msg activity is already in the task, the
     * activities above it are closed, so a second chat screen does not stack on top.
     */
    fun openChatMessage(context: Context, data: ChatData, from: Int) {
        ARouter.getInstance().build("/chat/msg").withSerializable("chat", data).withInt("from", from).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        ).navigation(context)
    }

    /**
     * Same route as openChatMessage, but the input goes under "user_data" instead of "chat", so
     * the chat screen has to check both keys to find its input.
     */
    fun openUserMessage(context: Context, data: UserProfileData, from: Int) {
        ARouter.getInstance().build("/chat/msg").withSerializable("user_data", data).withInt("from", from).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        ).addFlags(
            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        ).navigation(context)
    }

    fun openFriendRemind(context: Context): Observable<BBResult<RemindData>> {
        val activity = context as BaseActivity
        // The ResultObservable is built before navigation because its uniqueId is the request
        // code, and the screen's result is matched back to this stream by that code.
        val so = ResultObservable<RemindData>(activity)
        ARouter.getInstance().build("/chat/friendremind").navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openSendCoin(context: Context, data: SendData): Observable<BBResult<SendData>> {
        val activity = context as BaseActivity
        val so = ResultObservable<SendData>(activity)
        // This route takes its input under BaseActivity.dataExtraKey rather than "data", and the
        // screen answers with a SendData.
        ARouter.getInstance().build("/chat/sendcoin").withSerializable(BaseActivity.dataExtraKey, data)
            .navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openVideoRecord(context: Context): Observable<BBResult<VideoRecord>> {
        val activity = context as BaseActivity
        val so = ResultObservable<VideoRecord>(activity)
        ARouter.getInstance().build("/chat/videorecord").addFlags(
            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        ).navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openPlayVideo(context: Context, data: String): Observable<BBResult<Int>> {
        val activity = context as BaseActivity
        val so = ResultObservable<Int>(activity)
        // A String is Serializable, so withSerializable carries the string unchanged.
        ARouter.getInstance().build("/chat/playvideo").withSerializable("data", data).addFlags(
            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        ).navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openFriendApplyDetail(context: Context, data: FriendRemindItem): Observable<BBResult<FriendRemindItem>> {
        val activity = context as BaseActivity
        val so = ResultObservable<FriendRemindItem>(activity)
        // withObject goes through ARouter's SerializationService, which must be registered for
        // this extra to be written. The other routes here pass Serializable data instead.
        ARouter.getInstance().build("/chat/friendapplydetail").withObject("data", data).navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openRedInfo(context: Context, data: RedData, isPersonalRed: Int): Observable<BBResult<Int>> {
        val activity = context as BaseActivity
        val so = ResultObservable<Int>(activity)
        // isPersonalRed is passed through unchanged as an int extra. activity_up is the enter
        // animation and activity_hold the exit animation for the calling screen.
        ARouter.getInstance().build("/chat/redinfo").withSerializable("data", data).withInt("isPersonalRed", isPersonalRed).withTransition(
            R.anim.activity_up,
            R.anim.activity_hold
        ).navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openFriendApply(context: Context, data: ChatData): Observable<BBResult<String>> {
        val activity = context as BaseActivity
        val so = ResultObservable<String>(activity)
        // The route is spelled fiendapply. openFriendApplyFromProfile uses the same route and key
        // with a UserProfileData, so the screen receives either a ChatData or a UserProfileData
        // under "data".
        ARouter.getInstance().build("/chat/fiendapply").withSerializable("data", data).navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openFriendApplyFromProfile(context: Context, data: UserProfileData) {
        // Unlike openFriendApply, this returns no result, so any Context is accepted and nothing
        // is cast.
        ARouter.getInstance().build("/chat/fiendapply").withSerializable("data", data).navigation(context)
    }

    fun openBubble(context: Context, data: BubbleList): Observable<BBResult<Int>> {
        val activity = context as BaseActivity
        val so = ResultObservable<Int>(activity)
        ARouter.getInstance().build("/chat/bubble").withSerializable("data", data).navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    fun openGroupMembers(context: Context, groupChatData: GroupChatData) {
        ARouter.getInstance().build("/chat/groupmember").withSerializable("data", groupChatData).navigation(context)
    }

    fun openBlacklist(context: Context) {
        ARouter.getInstance().build("/chat/blacklist").navigation(context)
    }

    fun openGroupCreate(context: Context) {
        ARouter.getInstance().build("/chat/groupcreate").navigation(context)
    }

    fun openGroupJoin(context: Context, data: GroupChatData) {
        ARouter.getInstance().build("/chat/groupjoin").withSerializable("data", data).navigation(context)
    }

    fun openGroupInfo(context: Context, data: GroupChatData): Observable<BBResult<String>> {
        val activity = context as BaseActivity
        val so = ResultObservable<String>(activity)
        ARouter.getInstance().build("/chat/groupinfo").withSerializable(BaseActivity.dataExtraKey, data)
            .navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Same route and key as openGroupInfo, but the value is a Long id instead of a GroupChatData,
     * so the group-info screen receives one of two types under one key.
     */
    fun openGroupInfoById(context: Context, groupId: Long): Observable<BBResult<String>> {
        val activity = context as BaseActivity
        val so = ResultObservable<String>(activity)
        ARouter.getInstance().build("/chat/groupinfo").withLong(BaseActivity.dataExtraKey, groupId)
            .navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Unlike openGroupInfo, this puts the group under "data" rather than dataExtraKey, and the
     * screen answers with an Int.
     */
    fun openGroupManager(context: Context, groupChatData: GroupChatData): Observable<BBResult<Int>> {
        val activity = context as BaseActivity
        val so = ResultObservable<Int>(activity)
        ARouter.getInstance().build("/chat/groupmanager").withSerializable("data", groupChatData)
            .navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }
}
