package cn.peldarel.hellouncle.imagepage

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
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.ImagepageFragmentLayoutBinding
import cn.peldarel.hellouncle.imagepage.reply.ReplyHeadView
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager

/**
 * A whisper's detail: the whisper on top (ReplyHeadView), its replies below and the reply input at
 * the bottom. Tapping the hug count hugs the whisper once. whisperData is the whisper as last
 * seen, with the hug and reply counts the server reported.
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
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { load() }
        binding.postLayout.setPostHandler(postHandler)
        load()
        return binding.root
    }

    /** Reloads the whisper and its first page of replies. */
    fun load() {
        service.pList(whisperData!!.wId).subscribe({ show(it) }, { BdUtilHelper.showToast(context, it.message) })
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

    private fun nickName(): String = BBAccountMananger.getInstance().userProfile?.userBase?.nickName ?: ""
}
