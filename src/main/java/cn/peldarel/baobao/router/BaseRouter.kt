package cn.peldarel.baobao.router

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.graphics.Bitmap

import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.ResultObservable
import cn.peldarel.adk.data.ExpressionAbsData
import cn.peldarel.adk.data.ExpressionListData
import cn.peldarel.adk.data.LuckyItem
import cn.peldarel.adk.data.PhotoWallItemData
import cn.peldarel.devlib.callback.BBResult

import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable

/**
 * Each path string must match the route registered on its target screen. ARouter finds targets by
 * these strings, and a mismatch shows up only when navigating.
 */
object BaseRouter {
    fun openExpressionList(context: Context, data: ExpressionListData) {
        ARouter.getInstance().build("/base/expressionlist").withSerializable("data", data).navigation(context)
    }

    fun openExpressionDetail(context: Context, data: ExpressionAbsData) {
        ARouter.getInstance().build("/base/expressiondetail").withSerializable("data", data).navigation(context)
    }

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException. The screen is
     * started with so.uniqueId as its request code, and its result comes back through so. The
     * stream ends at ON_DESTROY, so no result is delivered after the caller is destroyed.
     */
    fun openLucky(context: Context, data: LuckyItem, from: Int): Observable<BBResult<String>> {
        val activity = context as BaseActivity
        val so = ResultObservable<String>(activity)
        ARouter.getInstance().build("/base/lucky").withSerializable("data", data).withInt("from", from).withTransition(
            R.anim.lucky_enter,
            R.anim.activity_hold
        ).navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }

    /**
     * withObject needs an ARouter SerializationService to convert the list.
     */
    fun openImageGallery(context: Context, data: List<PhotoWallItemData>, index: Int, mode: Int) {
        ARouter.getInstance().build("/base/image_gallery").withObject("data", data).withInt("index", index).withInt("mode", mode)
            .navigation(context)
    }

    /**
     * This uses the same result flow as openLucky, and the context must again be a BaseActivity.
     */
    fun openImageCamera(context: Context): Observable<BBResult<Bitmap>> {
        val activity = context as BaseActivity
        val so = ResultObservable<Bitmap>(activity)
        ARouter.getInstance().build("/base/image_camera").navigation(activity, so.uniqueId)
        return so.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY)
    }
}
