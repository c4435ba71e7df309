@file:JvmName("RemindItemViewKt")

package cn.peldarel.baobao.personal.remind

import android.databinding.BindingAdapter
import cn.peldarel.adk.data.WhisperData

/** Binding adapter of RemindItemView (the bound layouts' `whisperData` attribute). */
@BindingAdapter("whisperData")
fun setWhisperData(view: RemindItemView, whisper: WhisperData?) {
    view.data = whisper
}
