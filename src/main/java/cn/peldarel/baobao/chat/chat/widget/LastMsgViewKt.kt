@file:JvmName("LastMsgViewKt")

package cn.peldarel.baobao.chat.chat.widget

import android.databinding.BindingAdapter

import cn.peldarel.adk.data.ChatData

/**
 * Lets layouts bind a ChatData to the view's data attribute, which rebuilds the preview text. A
 * null chat binds an empty one.
 */
@BindingAdapter("data")
fun bindData(view: LastMsgView, data: ChatData?){
    view.data = data ?: ChatData()
}
