@file:JvmName("AgeViewKt")

package cn.peldarel.hellouncle.widget

import android.databinding.BindingAdapter
import cn.peldarel.adk.data.UserProfileData

/**
 * Binding adapter of AgeView (the bound layouts' `user` attribute): restyles the badge for the
 * bound user. A null user leaves the badge as it is.
 */
@BindingAdapter("user")
fun bindUser(view: AgeView, user: UserProfileData?) {
    if (user != null) {
        view.user = user
    }
}
