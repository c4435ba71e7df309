/*
 * Shows a chat item with a note line and a dare icon whose picture and click data depend on how
 * long ago the message was sent. setData fills the note and tags the icon with the message. It
 * then compares the elapsed seconds with the configured dare timeout. While time remains, it posts
 * invalidateRunnable on the handler to fire at expiry; otherwise it runs the runnable at once.
 * Each setData first removes any pending runnable, so a reused view never expires on an earlier
 * message's timer.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.peldarel.adk.base.mananger.StategyManager
import cn.peldarel.adk.core.util.TimeHelper
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseMsgItemView

class DareReStartContentItemView(context: Context, isSlef: Boolean) : BaseMsgItemView<MsgData>(context, R.layout.chat_dare_restart_item) {

    /**
     * Handler() binds to the Looper of the thread that builds the view, so the expiry runnable
     * runs on that thread.
     */
    private val handler = Handler()
    private val noteTxt = view.findViewById(R.id.chatmsg_item_note) as TextView
    private val iconImageView = view.findViewById(R.id.dare_icon) as ImageView

    init {
        iconImageView.setTag(R.id.tag_type, 109)
    }

    override fun setData(data: MsgData) {
        super.setData(data)

        if (this.data == null) {
            return
        }
        noteTxt.text = this.data.content
        iconImageView.setTag(R.id.tag_data, this.data)
        handler.removeCallbacks(invalidateRunnable)

        val conf = StategyManager.getInstance().conf

        // seconds left until the dare times out
        val diff = (conf.chatDareTimeout - (TimeHelper.currentTimeMillis() / 1000 - data.time)).toInt()
        // For example, a timeout of 300 with a message sent 100 seconds ago gives 300 - 100 = 200,
        // so the runnable is posted 200000 ms later.
        if (diff > 0) {
            handler.postDelayed(invalidateRunnable, diff * 1000L)
            iconImageView.setTag(R.id.tag_data, data)
            if (this.data is MsgData) {
                iconImageView.setImageResource(R.drawable.but_dmx_qt_n)
            } else {
                iconImageView.setImageResource(R.drawable.but_dmx_sz_n)
            }
        } else {
            // With zero or negative time left, the expired state is applied immediately rather
            // than scheduled.
            invalidateRunnable.run()
        }
    }

    override fun setClickListener(listener: View.OnClickListener) {
        super.setClickListener(listener)
        iconImageView.setOnClickListener(listener)
    }

    private val invalidateRunnable = object : Runnable {
        override fun run() {
            // The data tag is cleared before the null check, so an expired icon carries no message
            // whatever the data.
            iconImageView.setTag(R.id.tag_data, null)
            if (data == null) return

            if (data is MsgData) {
                iconImageView.setImageResource(R.drawable.but_dmx_qt_d)
            } else {
                iconImageView.setImageResource(R.drawable.but_dmx_sz_d)
            }
        }
    }

}
