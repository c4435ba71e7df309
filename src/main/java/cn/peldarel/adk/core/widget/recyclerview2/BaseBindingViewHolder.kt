/*
 * Holds a row view and tries to bind it for data binding; if binding throws, the exception is
 * swallowed and mBinding stays null.
 */
package cn.peldarel.adk.core.widget.recyclerview2

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

class BaseBindingViewHolder(view: View) : BaseViewHolder(view) {
    var mBinding : ViewDataBinding? = null
    init {
        try {
            mBinding = DataBindingUtil.bind(view)
        }catch (e:Exception){}

    }
}
