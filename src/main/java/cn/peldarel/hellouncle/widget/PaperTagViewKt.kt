/*
 * Binds the "data" layout attribute to PaperTagView.data, null included.
 */
@file:JvmName("PaperTagViewKt")

package cn.peldarel.hellouncle.widget

import android.databinding.BindingAdapter

@BindingAdapter("data")
fun bindData(view: PaperTagView, data: String?) {
    view.data = data
}
