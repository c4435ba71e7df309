/*
 * Chat row showing text content plus an extra dare image placed below the message content. The
 * image's picture marks whether the dare is still open. Construction adds the image to the root
 * RelativeLayout. setData tags both the content and the image with the message and cancels any
 * pending expiry. It then either schedules invalidateRunnable for the seconds remaining or shows
 * the expired drawable directly, and picks the bubble side from isSelf.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.base.mananger.StategyManager
import cn.peldarel.adk.core.util.TimeHelper
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.BaseTextContentView

class PersonalDareStartContentItemView(context: Context, isSlef: Boolean)
: BaseChatMsgItemView<MsgData>(context, isSlef) {

    private val dareImageView = ImageView(context)
    private val handler = Handler()

    init {
        contentLayout.setTag(R.id.tag_type, 102)
        needShowTime()
    }

    private fun needShowTime() {
        dareImageView.setTag(R.id.tag_type, 109)
        // This uses whatever clickListener holds during construction; setClickListener later
        // attaches the given listener to the image.
        dareImageView.setOnClickListener(clickListener)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, R.id.message_content)
        params.topMargin = context.resources.getDimensionPixelSize(R.dimen.default_gap_30)
        (view as RelativeLayout).addView(dareImageView, params)
    }

    override fun setData(data: MsgData) {
        super.setData(data)

        contentLayout.setTag(R.id.tag_data, data)
        // Cancelling before rescheduling keeps a reused row from switching to expired on a
        // previous message's timer.
        handler.removeCallbacks(invalidateRunnable)
        dareImageView.setTag(R.id.tag_data, data)

        val conf = StategyManager.getInstance().conf

        // seconds left until the dare times out
        val diff = (conf.chatDareTimeout - (TimeHelper.currentTimeMillis() / 1000 - data.time)).toInt()
        // For example, a timeout of 60 and a message 90 seconds old gives 60 - 90 = -30, so the
        // finished image shows without scheduling.
        if (diff > 0) {
            handler.postDelayed(invalidateRunnable, diff * 1000L)
            dareImageView.setImageResource(R.drawable.but_dmx_qt_n)
        } else {
            dareImageView.setImageResource(R.drawable.but_dmx_qt_d)
        }
        if (isSelf == true) {
            contentLayout.setBackgroundResource(R.drawable.msg_right_bg)
        } else {
            contentLayout.setBackgroundResource(R.drawable.msg_left_bg)
        }
    }

    override fun createContentView(): BaseView<BaseMsgData> {
        return BaseTextContentView(context)
    }

    override fun setClickListener(listener: View.OnClickListener) {
        super.setClickListener(listener)
        dareImageView.setOnClickListener(listener)
    }

    private val invalidateRunnable = object : Runnable {
        override fun run() {
            dareImageView.setImageResource(R.drawable.but_dmx_qt_d)
        }
    }

}
