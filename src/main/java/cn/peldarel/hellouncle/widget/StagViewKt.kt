/*
 * Binds the non-null "data" attribute to StagView.data, which redraws the tag from userBase.sex.
 */
@file:JvmName("StagViewKt")

package cn.peldarel.hellouncle.widget

import android.databinding.BindingAdapter

import cn.peldarel.adk.data.UserProfileData

@BindingAdapter("data")
fun bindData(view: StagView, data: UserProfileData) {
    view.data = data
}
