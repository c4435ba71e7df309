@file:JvmName("AgeViewKt")

package cn.peldarel.hellouncle.widget

import android.databinding.BindingAdapter

import cn.peldarel.adk.data.UserProfileData

@BindingAdapter("data")
fun bindUser(view: AgeView, data: UserProfileData?) {
    // A null data is skipped until binding supplies a value.
    view.user = data ?: return
}
