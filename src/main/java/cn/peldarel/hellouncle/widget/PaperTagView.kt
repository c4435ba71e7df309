/*
 * Turns a TextView into a tag whose data setter shows the string on the background that
 * UserHelper.getStagIcon picks for it. The view is hidden when StringHelper.isNotEmpty rejects the
 * value.
 */
package cn.peldarel.hellouncle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.personal.profile.UserHelper

class PaperTagView : TextView {

    var data: String?=null
    set(value) {
        // A rejected value leaves the old text in place, but the view is hidden below.
        if(StringHelper.isNotEmpty(value)) text = value
        setBackgroundResource(UserHelper.getStagIcon(value))
        visibility = if(StringHelper.isNotEmpty(value)) View.VISIBLE else View.GONE
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }
}
