// Stand-in for the one extension of rxlifecycle-android-lifecycle-kotlin 2.2.2 that the routers
// call. The served AAR's RxlifecycleKt carries Kotlin 1.1 metadata, which Kotlin 2.1 does not read,
// so its extension functions can't be imported; this one does the same work through the served
// Java part (AndroidLifecycle of rxlifecycle-android-lifecycle).
@file:JvmName("RxlifecycleBind")

package com.trello.rxlifecycle2.android.lifecycle.kotlin

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.Observable

/** Completes this stream when [owner] reaches [event]. */
fun <T> Observable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Observable<T> =
    this.compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<T>(event))
