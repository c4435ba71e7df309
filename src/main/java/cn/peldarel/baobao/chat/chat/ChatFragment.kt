package cn.peldarel.baobao.chat.chat

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.tabHost_new.app.CommonFragmentTabIndicator
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adp.framework.listener.CustomMessageListener
import cn.peldarel.adp.framework.message.ResponsedMessage
import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.databinding.ChatFragmentBinding
import cn.peldarel.baobao.chat.databinding.ChatItemBinding
import cn.peldarel.baobao.router.ChatRouter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The chat tab of the main screen: the active one-to-one chats, newest first, each with its
 * unread count; tapping one opens its chat. Redrawn when polling brings chats (2008002) and when
 * shown again; the tab's badge shows the total unread count.
 */
class ChatFragment : BaseFragment() {

    lateinit var binding: ChatFragmentBinding
    private val chats = ArrayList<ChatData>()
    private var tabIndicator: CommonFragmentTabIndicator? = null
    private var badge: TextView? = null
    private var friendRemindPending = false

    private val pollingListener = object : CustomMessageListener(2008002) {
        override fun onMessage(message: ResponsedMessage<*>?) {
            refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.chat_fragment, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = ChatAdapter()
        binding.refreshLayout.setOnRefreshListener {
            refresh()
            binding.refreshLayout.finishRefresh()
        }
        registerListener(pollingListener)
        PersonalMessageManager.getInstance().loadChats()
        refresh()
        if (friendRemindPending) {
            friendRemindPending = false
            gotoFriendRemind()
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        chats.clear()
        chats.addAll(PersonalMessageManager.getInstance().activeChats)
        chats.sortWith(compareByDescending<ChatData> { it.sortKey })
        if (::binding.isInitialized) {
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        showUnread(PersonalMessageManager.getInstance().totalUnreadCount)
    }

    /** The main screen hands over its chat tab so the tab can show the unread count. */
    fun setTabIndicator(indicator: CommonFragmentTabIndicator) {
        tabIndicator = indicator
        showUnread(PersonalMessageManager.getInstance().totalUnreadCount)
    }

    private fun showUnread(count: Int) {
        val indicator = tabIndicator ?: return
        if (badge == null) {
            badge = TextView(indicator.context)
            // at the top, beside the tab's icon
            val place = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            place.leftMargin = indicator.resources.getDimensionPixelSize(R.dimen.default_gap_40)
            indicator.addView(badge, place)
        }
        badge!!.text = count.toString()
        badge!!.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /** A push about a new chat: the list is redrawn and shows the newest chat first. */
    fun gotoNewFriend() {
        refresh()
        if (::binding.isInitialized) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * A push about friend requests: opens the friend reminders. A push that starts the main tabs
     * comes before this tab is attached; the reminders open once its view is made.
     */
    fun gotoFriendRemind() {
        val host = activity
        if (host == null) {
            friendRemindPending = true
            return
        }
        ChatRouter.openFriendRemind(host).subscribe()
    }

    inner class ChatHolder(val item: ChatItemBinding) : RecyclerView.ViewHolder(item.root)

    private inner class ChatAdapter : RecyclerView.Adapter<ChatHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatHolder {
            val item: ChatItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.chat_item, parent, false)
            return ChatHolder(item)
        }

        override fun getItemCount(): Int = chats.size

        override fun onBindViewHolder(holder: ChatHolder, position: Int) {
            val chat = chats[position]
            holder.item.setChatData(chat)
            holder.item.executePendingBindings()
            // lastMsgTime is in seconds
            holder.item.lastTimeView.text = if (chat.lastMsgTime > 0)
                SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(chat.lastMsgTime * 1000)) else ""
            holder.item.root.setOnClickListener {
                ChatRouter.openChatMessage(it.context, chat, 0)
            }
        }
    }
}
