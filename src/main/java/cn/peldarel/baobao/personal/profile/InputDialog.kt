package cn.peldarel.baobao.personal.profile

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.View

import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.InputDialogLayoutBinding
import cn.peldarel.devlib.callback.ICommonCallback

/**
 * A one-line input dialog titled with hint. Confirm hands the text typed to the callback and
 * closes; cancel closes without calling it; the clear button empties the input.
 */
class InputDialog(hint: String, context: Context) : Dialog(context) {
    val binding: InputDialogLayoutBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.input_dialog_layout, null, false)
    private var callback: ICommonCallback<String>? = null

    init {
        setContentView(binding.root)
        binding.titleText.text = hint
        binding.inputEdit.hint = hint
        binding.clearButton.setOnClickListener { binding.inputEdit.setText("") }
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.confirmButton.setOnClickListener(View.OnClickListener {
            dismiss()
            callback?.onCallback(binding.inputEdit.text.toString().trim())
        })
    }

    fun setCallback(callback: ICommonCallback<String>) {
        this.callback = callback
    }
}
