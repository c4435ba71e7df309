/*
 * XML attribute whisperdata sets a RemindItemView's data through this binding adapter.
 */
@file:JvmName("RemindItemViewKt")

package cn.peldarel.baobao.personal.remind

import android.databinding.BindingAdapter
import cn.peldarel.adk.data.WhisperData

@BindingAdapter("whisperdata")
fun setWhisperData(
        view: RemindItemView,
        data: WhisperData
) {
    view.data = data
}
