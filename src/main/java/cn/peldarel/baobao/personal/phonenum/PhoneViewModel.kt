/*
 * Holds two live values, the caller's origin code and the force-bind flag; the getters hand out
 * the same MutableLiveData objects, so anyone holding the view model can both observe and change
 * them.
 */
package cn.peldarel.baobao.personal.phonenum

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class PhoneViewModel() : ViewModel() {
    private var fromLiveData: MutableLiveData<Int> = MutableLiveData()
    private var forceBindLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val from: MutableLiveData<Int>
        get() = fromLiveData

    val forceBind: MutableLiveData<Boolean>
        get() = forceBindLiveData
}
