/*
 * Holds a paged reply thread and merges loaded pages into it, appending or prepending by the
 * incoming page's load mode. genFakeData adds a local placeholder reply after the last floor. The
 * next non-empty merge removes every placeholder and takes floor and reply counts from the loaded
 * page. Forward and reverse paging keep separate cursors and more-flags.
 */
package cn.peldarel.adk.data

import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.devlib.data.IPage

import java.io.Serializable
import java.util.LinkedList

/**
 * 回复列表数据
 */
class ReplyList
constructor(// 回复总数
        var replyNum: Int = 0,
        // 楼层
        var floorNum: Int = 0, override var hasMore: Int = 0,
        override var pageValue: String? = null,
        override var pageKey: String? = null,
        var revHasMore: Int = 0, var revPageKey: String? = null, var revPageValue: Long = 0,
        var reply: LinkedList<ReplyData> = LinkedList()) : IPage<ReplyData>, Serializable {
    // 1为从上往下看，2为从下往上看
    var mLoadMode = 0
    // Number of replies that the last reverse merge put at the front.
    var preLoadCount: Int = 0

    override val list: List<ReplyData>
        get() = reply

    val size: Int
        get() = reply.size

    private fun removeFake() {
        var i = 0
        while (i < reply.size) {
            if (reply[i].isFake) {
                reply.removeAt(i)
                // Stepping i back rechecks the element that shifted into this slot, so adjacent
                // placeholders are all removed.
                i--
            }
            i++
        }
    }

    // Returns null for null input; otherwise appends the placeholder and bumps floorNum, so
    // floorNum 20 gives the placeholder floor 21.
    fun genFakeData(cmd: PostContentData?): ReplyData? {
        if (cmd == null) {
            return null
        }

        val accountMananger = BBAccountMananger.getInstance()

        val profile = accountMananger.userProfile

        val replyData = ReplyData()
        replyData.isFake = true
        if (cmd.replyDst != null) {
            replyData.wId = cmd.replyDst.wId
        }
        replyData.content = cmd.content
        if (cmd.replyData != null) {
            replyData.replyContent = cmd.replyData.content
            replyData.mainRFloor = cmd.replyData.floor
        }
        replyData.user = profile
        if (cmd.replyDst != null) {
            replyData.user.userReply.isHost = cmd.replyDst.user.isSelf
        }
        replyData.timeInt = (System.currentTimeMillis() / 1000).toInt()
        floorNum++
        replyData.floor = floorNum.toLong()
        reply.add(replyData)
        if (cmd.replyData != null) {
            replyData.mainRId = cmd.replyData.rId
            // Replaces the quote set above with a prefixed form, so floor 5 with text hi gives
            // 回复5楼：hi.
            replyData.replyContent = StringBuilder(10).append("回复").append(cmd.replyData.floor).append("楼：").append(cmd.replyData.content).toString()
        }
        return replyData
    }

    fun merge(list: ReplyList): ReplyList {
        if (list.size == 0) {  //如果数据为空，则表示后面再也没有数据了
            // An empty page leaves placeholders, counts and cursors as they were.
            hasMore = 0
            return this
        }
        removeFake()
        floorNum = list.floorNum
        replyNum = list.replyNum
        mLoadMode = list.mLoadMode
        if (list.mLoadMode == 2) {
            revPageKey = list.revPageKey
            revPageValue = list.revPageValue
            revHasMore = list.revHasMore
            // Older replies go in front, and the forward cursors stay unchanged.
            reply.addAll(0, list.reply)
            preLoadCount = list.size
        } else {
            hasMore = list.hasMore
            pageKey = list.pageKey
            pageValue = list.pageValue

            reply.addAll(list.reply)
        }
        return this
    }

}
