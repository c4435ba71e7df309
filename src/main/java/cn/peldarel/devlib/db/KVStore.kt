/*
 * Stores string values by key in private SharedPreferences and mirrors each write into a second
 * key-value store from a library. That library store is initialized when the object is first
 * loaded. Reads come only from the preferences, so the mirrored copy is written here but never
 * read here.
 */
package cn.peldarel.devlib.db

import android.content.Context
import android.content.SharedPreferences

import cn.peldarel.adp.base.BdBaseApplication
import cn.peldarel.adp.lib.util.BdLog

import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.observable.ObservableJust
import io.reactivex.schedulers.Schedulers

object KVStore {

    private val preferences: SharedPreferences = BdBaseApplication.getInstance().applicationContext.getSharedPreferences("kv_store3", Context.MODE_PRIVATE)

    init {
        // Runs on first access to KVStore, after preferences is assigned, so the library store is
        // ready before any putString writes to it.
        com.lusfold.androidkeyvaluestore.KVStore.init(BdBaseApplication.getInstance().applicationContext, "KV_STORE")
    }

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
        // apply() saves asynchronously, and the mirror write then runs on the IO scheduler without
        // being awaited, so the two stores may briefly differ.
        BdLog.debug("put key=$key,value=$value")
        // also write the value to the key-value store database in the background
        ObservableJust(value)
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<String?> { v -> com.lusfold.androidkeyvaluestore.KVStore.getInstance().insertOrUpdate(key, v) })

    }

    fun getString(key: String, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }
}
