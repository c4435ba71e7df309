/*
 * Builds a detail row with a key label, a value text with a hint, an optional arrow and an
 * optional top line, inflated from common_item_view into itself. Both constructors call
 * inflateLayout, which reads the CommonItemDetail attributes when given them and then pushes the
 * fields into the binding. After that, only setItemValue changes the value text.
 */
package cn.peldarel.hellouncle.widget

import android.content.Context
import android.databinding.DataBindingUtil
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import cn.peldarel.adk.R
import cn.peldarel.adk.databinding.CommonItemViewBinding

/**
 * 通用的条目，用于详情信息等
 */
class ProfileItemView : LinearLayout {
    private var key = ""
    private var itemValue = ""
    private var hint = ""
    lateinit var mBinding: CommonItemViewBinding
    private var showTopLine = false
    private var showArrow = false

    /**
     * When built from code, no attributes are read, so the texts stay empty and both the arrow and
     * the top line are hidden.
     */
    constructor(context: Context) : super(context){
        inflateLayout(null)
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ){
        inflateLayout(attributeSet)
    }

    fun inflateLayout(set: AttributeSet?) {
        mBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.common_item_view, this, true
        )
        set?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.CommonItemDetail)
            key = a.getString(R.styleable.CommonItemDetail_key) ?: ""
            itemValue = a.getString(R.styleable.CommonItemDetail_item_value) ?: ""
            hint = a.getString(R.styleable.CommonItemDetail_hint) ?: ""
            // Both flags default to true when the attribute is absent from the XML.
            showTopLine = a.getBoolean(R.styleable.CommonItemDetail_hasLine, true)
            showArrow = a.getBoolean(R.styleable.CommonItemDetail_arrow, true)
            // Recycle only after all reads, because the TypedArray is unusable afterwards.
            a.recycle()
        }
        mBinding.itemValue.hint = hint
        mBinding.itemKey.text = key
        mBinding.itemValue.text = itemValue
        mBinding.arrow.visibility = if (showArrow)View.VISIBLE else View.GONE
        mBinding.topLine.visibility = if (showTopLine)View.VISIBLE else View.GONE
    }

    fun setItemValue(value: String?) {
        mBinding.itemValue.text = value
    }
}
