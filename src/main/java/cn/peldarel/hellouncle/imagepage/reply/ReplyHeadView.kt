/*
 * Header shown above a reply list. It inflates a layout that wraps a profile whisper item and
 * hides that item's reply text and operate controls. setData binds the whisper and its like count.
 * setReplyList switches between an empty-state view and a title that includes the reply count.
 * Click listeners attach only to the like-count text, not to the whole view.
 */
package cn.peldarel.hellouncle.imagepage.reply

import android.content.Context
import android.databinding.DataBindingUtil
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import cn.peldarel.adk.data.ReplyList
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.baobao.profile.databinding.ProfileWhisperItemBinding
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.ReplyHeadLayoutBinding

class ReplyHeadView(context: Context) : LinearLayout(context) {
    lateinit var mRootBinding: ReplyHeadLayoutBinding
    lateinit var mBinding: ProfileWhisperItemBinding
    lateinit var mData: WhisperData

    init {
        initViews()
    }

    private fun initViews() {
        mRootBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.reply_head_layout, this, true)

        // The `!!` throws if the layout's included whisperItem binding is missing.
        mBinding = mRootBinding.whisperItem!!

        mBinding.replyText.visibility = View.GONE
        mBinding.operate.visibility = View.GONE
    }

    fun setData(data: WhisperData) {
        this.mData = data
        mBinding.setWhisper(this.mData)
        mBinding.likeCountText.text = data.baobaoNum.toString()
    }

    fun setReplyList(replyList: ReplyList) {
        // With no replies, the title drops the count and the empty view appears.
        if (replyList.reply.size == 0) {
            mRootBinding.replyNumView.text = context.getString(R.string.reply)
            mRootBinding.emptyView.visibility = View.VISIBLE
        } else {
            // With 3 replies, the format placeholder in reply_list_title receives 3.
            mRootBinding.replyNumView.text =
                    String.format(context.getString(R.string.reply_list_title), replyList.reply.size)

            mRootBinding.emptyView.visibility = View.GONE
        }

    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        mBinding.likeCountText.setOnClickListener(l)
    }
}
