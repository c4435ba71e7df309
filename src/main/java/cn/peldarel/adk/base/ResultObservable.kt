/*
 * Carries one BBResult from a finished activity to a single RxJava observer. It registers in the
 * given activity's resultObservables under uniqueId, so that id serves as the request code.
 * Subscribing only stores the observer, replacing any earlier one, and handleResultIntent parses
 * the JSON extra written by finishWithResult, emits it and then drops the observer.
 */
package cn.peldarel.adk.base

import android.content.Intent

import cn.peldarel.adp.framework.UniqueIdGenerator
import cn.peldarel.devlib.callback.BBResult

import io.reactivex.Observable
import io.reactivex.Observer

class ResultObservable<T>(fromActivity: BaseActivity) : Observable<BBResult<T>>() {
    private var observer: Observer<in BBResult<T>>? = null
    val uniqueId = UniqueIdGenerator.nextId()

    init {
        fromActivity.resultObservables[uniqueId] = this
    }

    override fun subscribeActual(observer: Observer<in BBResult<T>>) {
        this.observer = observer
    }

    fun handleResultIntent(data: Intent?) {
        if (data != null) {
            val value = data.getStringExtra(BaseActivity.getResultDataIdKey())
            if (value != null) {
                var result = BaseActivity.getSerializationService().json2Object(value,
                        BBResult::class.java) as BBResult<T>?
                observer?.onNext(result!!)
            }
        }
        // A missing intent emits a BBResult with code 0 and no data.
        if (data == null) {
            observer?.onNext(BBResult(0, null))
        }
        observer = null
    }
}
