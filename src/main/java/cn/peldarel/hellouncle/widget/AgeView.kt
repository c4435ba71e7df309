/*
 * Turns a TextView into an age badge whose state is set entirely by the user setter. Each
 * assignment recomputes visibility, text, padding and background from userBase.sex and
 * userBase.age, so no other state carries over.
 */
package cn.peldarel.hellouncle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import cn.peldarel.adk.R
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adp.lib.util.StringHelper

/**
 * age的显示
 */
class AgeView: TextView {

    var user = UserProfileData()
        set(value) {
            // The view is hidden when sex is empty and shown otherwise.
            visibility = if(!StringHelper.isNotEmpty(value.userBase.sex)) View.GONE else View.VISIBLE
            // With an age, the text sits between a default_gap_34 left pad and a default_gap_10
            // right pad on an icon_list_* badge. Without an age, the padding and text are cleared
            // and the icon_list_*1 variant is used.
            if(StringHelper.isNotEmpty(value.userBase.age)){
                text = value.userBase.age
                val left = context.resources.getDimensionPixelOffset(R.dimen.default_gap_34)
                val right = context.resources.getDimensionPixelOffset(R.dimen.default_gap_10)
                setPadding(left, 0, right, 0)
                // Sex "2" selects the woman drawable, and every other value selects the man one.
                setBackgroundResource(if ("2" == value.userBase.sex) R.drawable.icon_list_woman else R.drawable.icon_list_man)
            }else{
                setPadding(0, 0,0,0)
                text = ""
                setBackgroundResource(if ("2" == value.userBase.sex) R.drawable.icon_list_woman1 else R.drawable.icon_list_man1)
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }
}
