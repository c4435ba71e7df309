@file:JvmName("PaperTagViewKt")

package cn.peldarel.hellouncle.widget

import android.databinding.BindingAdapter

/** Binding adapter of PaperTagView (the bound layouts' `data` attribute): shows the bound tag. */
@BindingAdapter("data")
fun bindData(view: PaperTagView, paperTag: String?) {
    view.data = paperTag
}
