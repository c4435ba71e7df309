/*
 * A dare-result row. It parses the message content as JSON into ResultData, picks a left icon by
 * the parsed type and shows the parsed content as text. A null parse result, or any exception,
 * leaves the icon and text as they were before.
 */
package cn.peldarel.baobao.chat.base.widget

import android.content.Context
import android.widget.TextView
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.devlib.json.BBJsonUtil
import java.io.Serializable

class  DareResultItemView(context: Context, isSelf: Boolean) : BaseMsgItemView<MsgData>(context, R.layout.group_dare_result) {
    private val textView: TextView

    init {

        textView = view.findViewById(R.id.text)
    }


    /**
     * The JSON shape for content; toast is parsed but never read in this view.
     */
    class ResultData : Serializable {

        var type: Int = 0
        var toast: String? = null
        var content: String? = null
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        try {
            val resultData = BBJsonUtil.fromJson(data.content,ResultData::class.java)

            // A null result returns early and leaves the previous icon and text in place.
            if (resultData == null) return
            // Example: type 2 gives icon_dmx_cf_yy. A missing type keeps its default of 0 and
            // falls to the else icon.
            when (resultData.type) {
                1 -> textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dmx_cf_zp, 0, 0, 0)
                2 -> textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dmx_cf_yy, 0, 0, 0)
                3 -> textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dmx_cf_xsp, 0, 0, 0)
                else -> textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dmx_cf_ty, 0, 0, 0)
            }
            textView.text = resultData.content
        } catch (e: Exception) {
            // Parse or view errors are only printed, so the row keeps whatever it showed before.
            e.printStackTrace()
        }

    }
}
