// Stand-in for the share part of the share-login library (QQ, Qzone, WeChat, Moments, Weibo SDKs,
// which no registry serves): nothing is shared, every share answers code 1 (failed).
package cn.peldarel.adk.sharelogin

import android.content.Context
import cn.peldarel.adk.data.ShareItem
import cn.peldarel.devlib.callback.BBResult
import io.reactivex.Observable

object RxShare {
    /** Result codes: -1 shared, 0 cancelled, 1 failed. */
    const val SHARE_FAILED = 1

    /** platform: 1 QQ, 2 Qzone, 3 WeChat, 4 Moments, 5 Weibo. */
    fun share(context: Context?, item: ShareItem?, platform: Int): Observable<BBResult<Any>> {
        return Observable.just(BBResult<Any>(SHARE_FAILED, null))
    }
}
