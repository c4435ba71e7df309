/*
 * Shows each list item as text in the row's R.id.item TextView.
 */
package cn.peldarel.baobao.adapter

import android.widget.TextView
import cn.peldarel.baobao.profile.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UserBaseAInfoAdapter(layoutResId: Int, data: List<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    public override fun convert(helper: BaseViewHolder, item: Any?) {
        // Items must be Strings or null, because any other type fails this cast.
        bindName(helper, item as String?)
    }

    protected fun bindName(helper: BaseViewHolder, data: String?) {
        val authTV = helper.getView<TextView>(R.id.item)
        authTV.text = data
    }
}
