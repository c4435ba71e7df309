/*
 * Opens pages of the profile module by ARouter path, with arguments as extras under fixed keys.
 * Result-returning methods cast the context to BaseActivity and create a ResultObservable typed
 * with the expected result. They pass its uniqueId as the request code, so the page is started for
 * a result, and return the observable set to complete at the activity's ON_DESTROY. Methods
 * returning Unit only start the page. Navigation is requested before the Observable is returned,
 * so a caller that never subscribes still opens the page.
 */
package cn.peldarel.baobao.router

import android.arch.lifecycle.Lifecycle
import android.content.Context

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.ResultObservable
import cn.peldarel.adk.data.CountryData
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.devlib.callback.BBResult

import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable

import java.io.Serializable

object ProfileRouter {
    /**
     * The plain navigation(context) starts the page without a request code, so nothing is reported
     * back to the caller.
     */
    fun openLogin(context: Context, data: Boolean) {
        ARouter.getInstance().build("/profile/login")
            .withBoolean("data", data)
            .navigation(context)
    }

    fun openCountry(context: Context): Observable<BBResult<CountryData>> {
        // The cast throws ClassCastException unless the caller is a BaseActivity, so the
        // result-returning methods cannot be called with a service or application context.
        context as BaseActivity
        val resultObservable = ResultObservable<CountryData>(context)
        ARouter.getInstance().build("/profile/country")
            .navigation(context, resultObservable.uniqueId)
        // bindUntilEvent ends the stream at ON_DESTROY, so the subscriber is released when the
        // calling activity is destroyed, even if the page never answers.
        return resultObservable.bindUntilEvent<BBResult<CountryData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * forceBind defaults to false, so callers that omit it still send an explicit false under
     * "force_bind" rather than leaving the extra out.
     */
    fun openPhoneNumBind(context: Context, forceBind: Boolean = false): Observable<BBResult<CountryData>> {
        context as BaseActivity
        val resultObservable = ResultObservable<CountryData>(context)
        ARouter.getInstance().build("/profile/phonenum")
            .withBoolean("force_bind", forceBind)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<CountryData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * This is typed with CountryData like openCountry and openPhoneNumBind; the type parameter
     * fixes only the element type of the returned stream.
     */
    fun openRemind(context: Context): Observable<BBResult<CountryData>> {
        context as BaseActivity
        val resultObservable = ResultObservable<CountryData>(context)
        ARouter.getInstance().build("/profile/remind")
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<CountryData>>(context, Lifecycle.Event.ON_DESTROY)
    }


    fun openWxBind(context: Context) {
        ARouter.getInstance().build("/profile/wxbind").navigation(context)
    }

    fun openStagSelect(context: Context, type: Int): Observable<BBResult<UserProfileData>> {
        context as BaseActivity
        val resultObservable = ResultObservable<UserProfileData>(context)
        // The same type value goes out twice: as an int under "personal_type" and boxed as a
        // Serializable Integer under "mode". For type 2, a page reading either key sees 2.
        ARouter.getInstance().build("/profile/stagselect")
            .withInt("personal_type", type)
            .withSerializable("mode", type)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<UserProfileData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * isUgc defaults to false, and data is sent as an int under the shared "data" key.
     */
    fun openNicknamePortrait(context: Context, data: Int, isUgc: Boolean = false): Observable<BBResult<UserProfileData>> {
        context as BaseActivity
        val resultObservable = ResultObservable<UserProfileData>(context)
        ARouter.getInstance().build("/profile/nicknameportrait")
            .withInt("data", data)
            .withBoolean("isUgc", isUgc)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<UserProfileData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * The whole profile is sent under "data"; openSchool sends the same type in the same way to a
     * different path.
     */
    fun openDetailsEdit(context: Context, data: UserProfileData): Observable<BBResult<UserProfileData>> {
        context as BaseActivity
        val resultObservable = ResultObservable<UserProfileData>(context)
        ARouter.getInstance().build("/profile/detailsedit")
            .withSerializable("data", data)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<UserProfileData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Unlike the other profile editors, this page's result is a String rather than a
     * UserProfileData.
     */
    fun openYearSalary(context: Context): Observable<BBResult<String>> {
        context as BaseActivity
        val resultObservable = ResultObservable<String>(context)
        ARouter.getInstance().build("/profile/yearsalary")
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<String>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openSchool(context: Context, data: UserProfileData): Observable<BBResult<UserProfileData>> {
        context as BaseActivity
        val resultObservable = ResultObservable<UserProfileData>(context)
        ARouter.getInstance().build("/profile/school")
            .withSerializable("data", data)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<UserProfileData>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openRemindMember(context: Context, data: WhisperData) {
        ARouter.getInstance().build("/profile/remindmember")
            .withSerializable("data", data)
            .navigation(context)
    }

    fun openMyGain(context: Context) {
        ARouter.getInstance().build("/profile/mygain")
            .navigation(context)
    }

    /**
     * ProfileJumpData goes under "data" as a Serializable extra, and no result is awaited.
     */
    fun openDetails(context: Context, data: ProfileJumpData) {
        ARouter.getInstance().build("/profile/details")
            .withSerializable("data", data)
            .navigation(context)
    }

    fun openMyWhisper(context: Context) {
        ARouter.getInstance().build("/profile/mywhisper")
            .navigation(context)
    }

    /**
     * data is a String under "data"; openFollowList and openMyViewerList use the same key and type
     * for their own pages.
     */
    fun openFansList(context: Context, data: String) {
        ARouter.getInstance().build("/profile/fanslist")
            .withString("data", data)
            .navigation(context)
    }

    fun openTest(context: Context) {
        ARouter.getInstance().build("/profile/test")
            .navigation(context)
    }

    /**
     * paperResult is typed Any; it is sent as a Serializable extra, the form in which the result
     * page's injector reads its Serializable "data" field.
     */
    fun openTestResult(context: Context, paperResult: Any, mode: Int): Observable<BBResult<Int>> {
        context as BaseActivity
        val resultObservable = ResultObservable<Int>(context)
        // The cast to Serializable runs before navigation, so a paperResult that is not
        // Serializable throws ClassCastException and no page opens.
        ARouter.getInstance().build("/profile/test_result")
            .withSerializable("data", paperResult as Serializable)
            .withInt("mode", mode)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<Int>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openTestOtherResult(context: Context, user: UserProfileData): Observable<BBResult<Int>> {
        context as BaseActivity
        val resultObservable = ResultObservable<Int>(context)
        ARouter.getInstance().build("/profile/test_other_result")
            .withSerializable("data", user)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<Int>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openTestOtherEmptyResult(context: Context): Observable<BBResult<Int>> {
        context as BaseActivity
        val resultObservable = ResultObservable<Int>(context)
        ARouter.getInstance().build("/profile/test_other_empty_result")
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<Int>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openTestProcess(context: Context, paper: Any, mode: Int): Observable<BBResult<Int>> {
        context as BaseActivity
        val resultObservable = ResultObservable<Int>(context)
        // Unlike openTestResult, paper goes through withObject, which ARouter turns into a string
        // with its SerializationService. So paper need not be Serializable, but the call relies on
        // a registered service.
        ARouter.getInstance().build("/profile/test_process")
            .withObject("paper", paper)
            .withInt("mode", mode)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<Int>>(context, Lifecycle.Event.ON_DESTROY)
    }

    fun openTestRemind(context: Context, paperId: Int, mode: Int = 0): Observable<BBResult<Int>> {
        context as BaseActivity
        val resultObservable = ResultObservable<Int>(context)
        // mode defaults to 0, so both paperId and mode are always sent as ints, even when the
        // caller gives only paperId.
        ARouter.getInstance().build("/profile/test_remind")
            .withInt("paperId", paperId)
            .withInt("mode", mode)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<Int>>(context, Lifecycle.Event.ON_DESTROY)

    }

    fun openFollowList(context: Context, data: String) {
        ARouter.getInstance().build("/profile/followlist")
            .withString("data", data)
            .navigation(context)
    }

    /**
     * No extras are set, so the friend list page opens with nothing in its intent beyond the
     * route.
     */
    fun openFriendList(context: Context) {
        ARouter.getInstance().build("/profile/friendlist")
            .navigation(context)
    }

    fun openMyViewerList(context: Context, data: String) {
        ARouter.getInstance().build("/profile/myviewerlist")
            .withString("data", data)
            .navigation(context)
    }

    /**
     * data accepts any Serializable and mode defaults to 0; the page answers with a String result.
     */
    fun openNickname(context: Context, data: Serializable, mode: Int = 0): Observable<BBResult<String>> {
        context as BaseActivity
        val resultObservable = ResultObservable<String>(context)
        ARouter.getInstance().build("/profile/nickname")
            .withSerializable("data", data)
            .withInt("mode", mode)
            .navigation(context, resultObservable.uniqueId)
        return resultObservable.bindUntilEvent<BBResult<String>>(context, Lifecycle.Event.ON_DESTROY)

    }
}
