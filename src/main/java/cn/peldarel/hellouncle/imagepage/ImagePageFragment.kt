package cn.peldarel.hellouncle.imagepage

import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.adk.data.PostContentData
import cn.peldarel.adk.data.ReplyData
import cn.peldarel.adk.data.ReplyList
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.adk.data.WhisperReplyData
import cn.peldarel.adk.post.IPostHandler
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.ImagepageFragmentLayoutBinding
import cn.peldarel.hellouncle.imagepage.reply.ReplyHeadView
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager

/**
 * A whisper's detail: the whisper on top (ReplyHeadView), its replies below and the reply input at
 * the bottom. Tapping the hug count hugs the whisper once. The title bar's back closes the screen;
 * its operate button, on the user's own whisper, and a long-press on one of the user's own replies
 * offer to delete them (s/delete, s/delreply). whisperData is the whisper as last seen, with the
 * hug and reply counts the server reported.
 */
class ImagePageFragment : Fragment() {
    lateinit var binding: ImagepageFragmentLayoutBinding
    lateinit var headView: ReplyHeadView
    var whisperData: WhisperData? = null
    var replyList = ReplyList()
    private val adapter = CommonRecyclerViewAdapter<ReplyData>(ArrayList())
    private val service = RetrofitClient.retrofit.create(CommonService::class.java)

    private val postHandler = object : IPostHandler {
        override fun handlePostMessage(what: Int, tag: String?, msg: Any?): Boolean {
            sendReply(tag)
            return true
        }

        override fun onPostStateChanged(what: Int) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.imagepage_fragment_layout, container, false)
        whisperData = arguments?.getSerializable(BaseActivity.dataExtraKey) as WhisperData?
        headView = ReplyHeadView(context!!)
        headView.setData(whisperData!!)
        headView.setOnClickListener(View.OnClickListener { hug() })
        adapter.setMultiTypeDelegate(CommonMultiTypeDelegate<ReplyData>().apply {
            registViewType(ReplyData::class.java, R.layout.reply_item_layout)
        })
        adapter.addHeaderView(headView)
        adapter.setOnItemLongClickListener { _, _, position -> offerReplyDelete(adapter.data[position]) }
        binding.titleLayout!!.backButton.setOnClickListener { activity!!.finish() }
        binding.titleLayout!!.operateButton.setOnClickListener { offerWhisperDelete() }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { load() }
        binding.postLayout.setPostHandler(postHandler)
        load()
        return binding.root
    }

    /** Reloads the whisper and its first page of replies. */
    fun load() {
        service.pList(whisperData!!.wId).subscribe({ show(it) }, {
            binding.refreshLayout.finishRefresh()
            BdUtilHelper.showToast(context, it.message)
        })
    }

    private fun show(data: WhisperReplyData) {
        binding.refreshLayout.finishRefresh()
        if (data.hasError) {
            BdUtilHelper.showToast(context, data.error.usermsg)
            return
        }
        whisperData = data.whisper
        replyList = data.replyList
        headView.setData(data.whisper)
        headView.setReplyList(replyList)
        adapter.setNewData(ArrayList(replyList.reply))
    }

    /** Hugs the whisper; one already hugged is left as it is. */
    fun hug() {
        val whisper = whisperData ?: return
        if (whisper.hasBaobao == 1) {
            return
        }
        service.sendBaobao(whisper.wId, nickName()).subscribe({
            if (it.hasError) {
                BdUtilHelper.showToast(context, it.error.usermsg)
            } else {
                whisper.hasBaobao = 1
                whisper.baobaoNum++
                headView.setData(whisper)
            }
        }, { BdUtilHelper.showToast(context, it.message) })
    }

    /** Sends a reply to the whisper; a blank one is not sent. The list is reloaded once it is in. */
    fun sendReply(content: String?) {
        val post = PostContentData()
        post.content = content
        post.replyDst = whisperData
        if (!post.isValid) {
            return
        }
        service.sReply(whisperData!!.wId, content!!, nickName()).subscribe({
            if (it.hasError) {
                BdUtilHelper.showToast(context, it.error.usermsg)
            } else {
                binding.postLayout.clearWidget()
                load()
            }
        }, { BdUtilHelper.showToast(context, it.message) })
    }

    /** The user's own whisper may be deleted, once confirmed; the screen then closes. */
    fun offerWhisperDelete() {
        val whisper = whisperData ?: return
        if (whisper.user.isSelf != 1) {
            return
        }
        DialogHelper.showOkDialogWithTitle(activity, true, null, getString(R.string.whisper_del_tip), Runnable {
            service.deleteWhisper(whisper.wId).subscribe({
                if (it.hasError) {
                    BdUtilHelper.showToast(context, it.error.usermsg)
                } else {
                    activity?.finish()
                }
            }, { BdUtilHelper.showToast(context, it.message) })
        })
    }

    /** A long-press on one of the user's own replies offers to delete it; the list then reloads. */
    fun offerReplyDelete(reply: ReplyData): Boolean {
        if (reply.user?.isSelf != 1) {
            return false
        }
        DialogHelper.showListDialog(context, null, arrayOf(getString(R.string.delete)), DialogInterface.OnClickListener { _, _ ->
            service.deleteReply(reply.wId, reply.rId).subscribe({
                if (it.hasError) {
                    BdUtilHelper.showToast(context, it.error.usermsg)
                } else {
                    load()
                }
            }, { BdUtilHelper.showToast(context, it.message) })
        })
        return true
    }

    private fun nickName(): String = BBAccountMananger.getInstance().userProfile?.userBase?.nickName ?: ""
}
