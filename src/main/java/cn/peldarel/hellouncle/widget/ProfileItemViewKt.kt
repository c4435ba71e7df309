/*
 * Binds the "item_value" attribute to the row's value text through setItemValue.
 */
@file:JvmName("ProfileItemViewKt")

package cn.peldarel.hellouncle.widget

import android.databinding.BindingAdapter

@BindingAdapter("item_value")
fun bindItemValue(view: ProfileItemView, value: String?) {
    view.setItemValue(value)
}
