/*
 * Shows a voice chat message inside a chat bubble and also acts as the play view that VoiceManager
 * reports playback to. setData stores the message's voice model, resets the content view to status
 * 1, shows or hides the unread dot, sizes the bubble by the message duration and then shows the
 * status held in the model. Player callbacks either update the content view's status or write the
 * elapsed time into the stored model. A message with no voice model returns early, so the
 * previously stored model is kept.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.core.data.VoiceData
import cn.peldarel.adk.core.voice.VoiceManager
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.adp.lib.util.BdLog
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.CommonVoiceMessageItemView

class PersonalVoiceContentItemView(context: Context, isSlef: Boolean) : BaseChatMsgItemView<MsgData>(context, isSlef), VoiceManager.IPlayView {

    /**
     * Assigned from the message in setData and cleared by resetVoiceModel; onPlayElapse writes
     * into this same object, so the elapsed time is kept on the message's own model.
     */
    private var voiceModel: VoiceData.VoiceModel? = null

    init {
        contentLayout.setTag(R.id.tag_type, 104)
    }

    override fun createContentView(): BaseView<BaseMsgData> {
        return CommonVoiceMessageItemView<BaseMsgData>(context, isSelf) as BaseView<BaseMsgData>
    }

    override fun onPlayStateChanged(model: VoiceData.VoiceModel?) {
        // A null model is ignored and the status already shown stays unchanged.
        if (model == null) {
            return
        }
        val view = contentView as CommonVoiceMessageItemView<BaseMsgData>
        view.updateStatus(model.voice_status.toInt())
    }

    override fun onPlayElapse(elapse: Int) {
        if (voiceModel == null)
            return
        voiceModel!!.elapse = elapse
    }

    override fun getVoiceModel(): VoiceData.VoiceModel? {
        return voiceModel
    }

    override fun getPlayView(): VoiceManager.IPlayView = this

    fun resetVoiceModel() {
        voiceModel = null
        val view = contentView as CommonVoiceMessageItemView<MsgData>
        view.updateStatus(1)
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        if (data.voiceModel == null) {
            return
        }
        // Drops the previous message's model and shows status 1 before the new model is stored.
        resetVoiceModel()
        voiceModel = data.voiceModel
        updateReadState(data)
        updateBubbleWidth(data.duration)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView!!.getView().layoutParams = params
        val view = contentView as CommonVoiceMessageItemView<BaseMsgData>
        view.updateStatus(voiceModel!!.voice_status.toInt())
        if (isSelf) {
            contentLayout.setBackgroundResource(R.drawable.msg_right_bg)
        } else {
            contentLayout.setBackgroundResource(R.drawable.msg_left_bg)
        }
    }

    //未读取的气泡
    private fun updateReadState(data: MsgData) {
        // Bit 0 of readStatus set means read; the value is flipped so that readed is 1 for unread,
        // e.g. readStatus 2 has bit 0 clear and gives readed 1.
        var readed = data.readStatus and 1
        readed = if (readed == 0) 1 else 0
        if (readedView != null) {
            // The unread dot shows only for an unread message whose iSelf is 0.
            if (readed == 1 && data.iSelf == 0) {
                readedView!!.visibility = View.VISIBLE
            } else {
                readedView!!.visibility = View.GONE
            }
        }
    }

    private fun updateBubbleWidth(duration: Int) {
        val width: Int
        val screenWidth = BdUtilHelper.getScreenWidth(context)
        // Width grows linearly with duration across two ranges and is capped above 30, e.g. on a
        // 1000 px screen 1 gives 217, 10 gives 217 + 195*9/10 = 392, 30 gives 537, and a duration
        // of 0 gives 217 - 19 = 198.
        if (duration <= 10) {
            width = (screenWidth.toDouble() * 0.2175).toInt() + (((screenWidth.toDouble() * 0.4125).toInt() - (screenWidth.toDouble() * 0.2175).toInt()) * (duration - 1) / 10).toInt()
        } else if (duration <= 30) {
            width = (screenWidth.toDouble() * 0.4125).toInt() + (((screenWidth.toDouble() * 0.5375).toInt() - (screenWidth.toDouble() * 0.4125).toInt()) * (duration - 10) / 20).toInt()
        } else {
            width = (screenWidth.toDouble() * 0.5375).toInt()
        }
        // If setting the layout params throws, the error is logged and the bubble keeps its
        // earlier width.
        try {
            val layoutParams = contentLayout.getLayoutParams()
            layoutParams.width = width
            contentLayout!!.setLayoutParams(layoutParams)
        } catch (e: Exception) {
            BdLog.error("----" + e.message)
        }

    }

    override fun onPlayError(code: Int, errMsg: String) {
    }

    override fun onPlayStop() {
    }
}
