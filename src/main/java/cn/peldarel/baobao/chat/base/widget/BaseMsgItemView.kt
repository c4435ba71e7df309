/*
 * Base for chat rows. It shows an optional time label when a message is more than 5*60 time units
 * after the previous one, which is set through setLastData. setPosition and createContentView are
 * hooks that do nothing or return null by default.
 */
package cn.peldarel.baobao.chat.base.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.core.util.TimeHelper
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.chat.R

abstract class BaseMsgItemView<T : BaseMsgData>(context: Context, layoutId: Int) : BaseView<T>(context, layoutId) {

    private val timeView: TextView?

    protected var mChatData: ChatData? = null

    private var lastData: T? = null

    init {

        // Nullable because a layout may have no time view.
        timeView = view.findViewById(R.id.chatmsg_item_timetex)
    }

    override fun setData(data: T) {
        super.setData(data)
        if (needShowTime() && timeView != null) {
            timeView.visibility = View.VISIBLE
            timeView.text = StringHelper.formatTime(data.time, TimeHelper.getCurrentTime())
        } else {
            timeView?.visibility = View.GONE
        }
    }

    // 与上一条消息相隔超过5分钟才显示时间
    private fun needShowTime(): Boolean {
        // Example: with times 1000 and 1301 the gap is 301, so the time shows; at 1300 the gap
        // equals 300 and the time is hidden. With no previous message, the time always shows.
        return lastData == null || data.time - lastData!!.time > 5 * 60
    }


    open fun setPosition(position: Int) {

    }

    /**
     * Call this before setData, because setData reads lastData to decide on the time label.
     */
    fun setLastData(data: T?) {
        lastData = data
    }

    open fun createContentView(): BaseView<BaseMsgData>? {
        return null
    }
}
