package cn.peldarel.baobao.router

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Observable

/**
 * rxlifecycle-android-lifecycle-kotlin's bindUntilEvent, for the routers: the build unpacks that
 * AAR's classes without its META-INF kotlin_module file, without which Kotlin can't see the
 * library's top-level functions, so its import doesn't resolve. Same work, through the library's
 * Java API.
 */
internal fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
        compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<T>(event))
