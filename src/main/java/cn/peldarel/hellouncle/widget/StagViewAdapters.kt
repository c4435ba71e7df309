@file:JvmName("StagViewKt")

package cn.peldarel.hellouncle.widget

import android.databinding.BindingAdapter
import cn.peldarel.adk.data.UserProfileData

/**
 * Binding adapter of StagView (the bound layouts' `data` attribute): shows the bound user's tag.
 * A null user leaves the view as it is.
 */
@BindingAdapter("data")
fun bindData(view: StagView, profile: UserProfileData?) {
    if (profile != null) {
        view.data = profile
    }
}
