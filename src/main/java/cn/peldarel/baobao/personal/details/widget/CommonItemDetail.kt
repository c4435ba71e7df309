/*
 * Shows one key/value row: optional XML attributes are read into private fields, the row layout is
 * inflated into this view, and those fields are copied onto the bound views. The setters write
 * straight to the binding and leave the fields unchanged, so the fields only hold the values first
 * read from XML.
 */
package cn.peldarel.baobao.personal.details.widget

import android.content.Context
import android.databinding.DataBindingUtil
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import cn.peldarel.adk.R
import cn.peldarel.adk.databinding.CommonItemViewBinding
import kotlin.jvm.JvmOverloads

class CommonItemDetail @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var key = ""
    private var itemValue = ""
    private var hint = ""
    private var hasLine = false
    private var arrow = false
    /**
     * Declared before the init block that assigns it (Kotlin allows no assignment before the
     * declaration); having no initializer, this lateinit property is assigned only there.
     */
    private lateinit var binding: CommonItemViewBinding


    /**
     * Built from code with null attrs, the fields keep their defaults ("" and false), so the arrow
     * and top line start hidden; inflated from XML, a missing hasLine or arrow attribute defaults
     * to true instead.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemDetail)
            key = typedArray.getString(R.styleable.CommonItemDetail_key) ?: ""
            itemValue = typedArray.getString(R.styleable.CommonItemDetail_item_value) ?: ""
            hint = typedArray.getString(R.styleable.CommonItemDetail_hint) ?: ""
            hasLine = typedArray.getBoolean(R.styleable.CommonItemDetail_hasLine, true)
            arrow = typedArray.getBoolean(R.styleable.CommonItemDetail_arrow, true)
            typedArray.recycle()
        }
        // attachToRoot is true, so the inflated layout becomes a child of this RelativeLayout, and
        // binding is set before any setter can run.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.common_item_view,
            this,
            true
        )
        binding.itemValue.hint = hint
        binding.itemKey.text = key
        binding.itemValue.text = itemValue
        binding.arrow.visibility = if (arrow) VISIBLE else GONE
        binding.topLine.visibility = if (hasLine) VISIBLE else GONE

    }

    fun setItemValue(value: String) {
        binding.itemValue.text = value
    }

    /**
     * Returns the TextView itself, the same one valueText exposes, so callers can read or change
     * its text directly.
     */
    fun getItemValue(): TextView {
        return binding.itemValue
    }

    fun setKey(key: String) {
        binding.itemKey.text = key
    }

    fun setHint(hint:String){
        binding.itemValue.hint = hint
    }
    fun setArrrow(arrow:Boolean){
        binding.arrow.visibility = if(arrow) VISIBLE else GONE
    }

    fun setHasLine(hasLine:Boolean){
        binding.topLine.visibility = if(hasLine) VISIBLE else GONE
    }

    /**
     * TextView.setTextColor takes a resolved ARGB color value, such as 0xFF000000.toInt().
     */
    fun setValueColor(color:Int){
        binding.itemValue.setTextColor(color)
    }

    val valueText: TextView
        get() = binding.itemValue
}
