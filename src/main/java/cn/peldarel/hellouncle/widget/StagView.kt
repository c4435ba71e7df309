package cn.peldarel.hellouncle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import cn.peldarel.adk.R
import cn.peldarel.adk.data.UserProfileData

class StagView : TextView {

    var data: UserProfileData =UserProfileData()
        set(value) {
            // Sex "1" shows 大叔 on the male background, and "2" shows 大叔控 on the female one. Any
            // other value hides the view, and a valid value shows it again.
            if ("2".equals(value.userBase.sex)||"1".equals(value.userBase.sex)) {
                visibility = View.VISIBLE
                if("1" == value.userBase.sex){
                    text = "大叔"
                    setBackgroundResource(R.drawable.stag_male)
                }else {
                    text = "大叔控"
                    setBackgroundResource(R.drawable.stag_female)
                }
            } else {
                visibility = View.GONE
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }
}
