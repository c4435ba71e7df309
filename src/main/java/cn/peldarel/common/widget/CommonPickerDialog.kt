/*
 * Bottom-anchored popup dialog that lets the user pick one entry from a list of strings by index.
 * The caller reads or presets the index and attaches its own handling to the exposed confirm view;
 * only cancel is wired here, to dismiss the dialog.
 */
package cn.peldarel.common.widget

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.peldarel.adk.R
import cn.peldarel.adk.databinding.DialogCommonPickerBinding

import com.jakewharton.rxbinding2.view.RxView

class CommonPickerDialog(context: Context, dateDisplayValues: List<String>) : Dialog(context, R.style.popup_dialog) {
    private var binding: DialogCommonPickerBinding = DataBindingUtil.inflate(LayoutInflater.from(context) ,R.layout.dialog_common_picker,null,false)

    init {
        window.setContentView(binding.root)

        setCanceledOnTouchOutside(true)
        window.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.popup_dialog)
            setGravity(Gravity.BOTTOM)
        }
        binding.numberPicker.refreshDisplayedValues(dateDisplayValues.toTypedArray())
        binding.numberPicker.minValue = 0
        // Indices run from 0 to size minus one, so three values give a range of 0 to 2.
        binding.numberPicker.maxValue = dateDisplayValues.size - 1
        RxView.clicks(binding.cancel).subscribe {
            dismiss()
        }
    }

    fun getSelectedIndex(): Int {
        return binding.numberPicker.value
    }

    fun setSelectedIndex(index: Int) {
        binding.numberPicker.value = index
    }

    /**
     * No listener is set on confirm here, so pressing it does not dismiss the dialog unless the
     * caller does so.
     */
    fun getConfirmView():View{
        return binding.confirm
    }
}
