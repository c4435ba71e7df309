/*
 * Keeps the state of one chat screen and builds the outgoing message objects it sends. The chat,
 * reply, user profile and whisper come from the launching Intent through loadFromIntent.
 * resolveChat must run next: it picks or builds the ChatData and opens the ChatLocalCache keyed by
 * its cId. reset clears that state and saves the cache. Each create*Msg method returns a new
 * MsgData marked as the user's own, stamped with the current time in seconds and given its own
 * mType code.
 */
package cn.peldarel.baobao.chat.msg

import android.arch.lifecycle.ViewModel
import android.content.Intent
import android.media.ThumbnailUtils
import android.provider.MediaStore

import cn.peldarel.adk.core.imageloader.ImageConfig
import cn.peldarel.adk.core.util.TimeHelper
import cn.peldarel.adk.core.voice.VoiceManager
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adk.data.ChatLocalCache
import cn.peldarel.adk.data.GiftItemData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.adk.data.QuestionData
import cn.peldarel.adk.data.QuestionOpData
import cn.peldarel.adk.data.RelateData
import cn.peldarel.adk.data.ReplyData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.dressup.BubbleManager
import cn.peldarel.devlib.json.BBJsonUtil
import cn.peldarel.devlib.newnetwork.RetrofitClient

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import java.util.LinkedList

class MsgViewModel : ViewModel() {
    /**
     * Can be set from outside; resolveChat may replace it with a stored chat or a newly built one.
     */
    var chatData: ChatData? = null
    var localCache: ChatLocalCache? = null
        private set
    var voiceManager: VoiceManager? = null
    private var whisperData: WhisperData? = null
    private var replyData: ReplyData? = null
    private var userProfile: UserProfileData? = null
    var fromType: Int = 0
        private set

    /**
     * Retrofit proxy built once per ViewModel; sendChatRequest is its only caller here.
     */
    private var msgService: MsgService =
        RetrofitClient.retrofit.create(MsgService::class.java)

    /**
     * Only extras that are present overwrite a field, so fields missing from this Intent keep
     * earlier values. An extra of the wrong type throws ClassCastException at the cast.
     */
    fun loadFromIntent(intent: Intent) {
        fromType = intent.getIntExtra("from", 0)
        intent.getSerializableExtra("chat")?.let {
            chatData = it as ChatData
        }
        intent.getSerializableExtra("reply_data")?.let {
            replyData = it as ReplyData
        }
        intent.getSerializableExtra("user_data")?.let {
            userProfile = it as UserProfileData
        }
        intent.getSerializableExtra("whisper")?.let {
            whisperData = it as WhisperData
        }
    }

    /**
     * Call after loadFromIntent. Returns false and leaves localCache unset when nothing was
     * loaded. A local chat is swapped for a stored chat with the same cType and reId when one
     * exists, otherwise kept as is.
     */
    fun resolveChat(): Boolean{
        if (chatData != null || whisperData != null || replyData != null || userProfile != null) {
            if (chatData == null) {
                createLocalChat()
            } else if (chatData!!.isLocalChat) {
                chatData =
                        PersonalMessageManager.getInstance().findChatByTypeAndReId(
                                chatData!!.cType,
                                chatData!!.reId) ?: chatData
            }
            // chatData is non-null here, either loaded or built by createLocalChat, so the cache
            // is always keyed by the final cId.
            localCache = ChatLocalCache.getChatLocalCache(chatData!!.cId)
        } else {
            return false
        }
        return true
    }

    /**
     * Needs resolveChat to have returned true first; otherwise localCache is null and the !!
     * throws.
     */
    fun reset() {
        chatData = null
        whisperData = null
        replyData = null
        userProfile = null
        localCache!!.saveData()
    }

    /**
     * Builds the chat from the whisper, reply or user profile the screen was opened with.
     */
    private fun createLocalChat() {
        chatData = ChatData()
        val relate = RelateData()
        chatData!!.lastMsgTime = TimeHelper.currentTimeMillis() / 1000
        // fromType picks the source, and that source must be non-null. For example, fromType 1
        // with a whisper of tType 6 gives cType 4, any other tType gives cType 1.
        if (fromType == 1) {
            chatData!!.cType = if (whisperData!!.tType == 6) 4 else 1
            chatData!!.user = whisperData!!.user
            relate.wId = whisperData!!.wId
        } else if (fromType == 2) {
            chatData!!.cType = 2
            chatData!!.user = replyData!!.user
            relate.rId = replyData!!.rId
            relate.wId = replyData!!.wId
        } else if (fromType == 3) {
            chatData!!.cType = 22
            chatData!!.user = userProfile
            chatData!!.wPicUrl = userProfile!!.userBase.portraitUrl
            relate.bbid = userProfile!!.userBase.bbid
        }
        relate.cType = chatData!!.cType
        val reId = chatData!!.user.userBase.uId
        val tmpChatData =
                PersonalMessageManager.getInstance()
                        .findChatByTypeAndReId(chatData!!.cType, reId)
        // Serialized before the lookup, so a chat found in PersonalMessageManager also gets its
        // relateJson overwritten with this relate data.
        val relateJson = BBJsonUtil.toJson(relate)
        if (tmpChatData == null) {
            // A new chat is flagged local and uses the other user's uId as both cId and reId,
            // which lets resolveChat find it again by cType and reId.
            chatData!!.isLocalChat = true
            chatData!!.cId = reId
            chatData!!.reId = reId
        } else {
            chatData = tmpChatData
        }
        chatData!!.relateJson = relateJson
    }

    fun createContentMsg(content: String): MsgData {
        val msgData = createBaseMsg()
        msgData.mType = 5
        msgData.content = content
        return msgData
    }

    /**
     * Common defaults: the ids are zero until the message is stored or sent, sendStatus is 2, and
     * bubbleId is the current bubble's id, or null when no bubble is set.
     */
    private fun createBaseMsg(): MsgData {
        val msgData = MsgData()
        msgData.mId = 0L
        msgData.time = TimeHelper.currentTimeMillis() / 1000
        msgData.localMId = 0L
        msgData.iSelf = 1
        msgData.sendStatus = 2
        msgData.readStatus = 0
        msgData.picUploading = true
        msgData.bubbleId = BubbleManager.getInstance().currentBubble?.bubbleId
        return msgData
    }

    fun sendChatRequest(type: Int, mode: Int = 4) {
        // The error callback is empty, so failures are ignored silently and the caller gets no
        // result.
        msgService.addToBlacklist(chatData!!.cId, type, mode).subscribe({}, {})
    }

    fun createSystemMsg(): MsgData? {
        val msgData = createBaseMsg()
        msgData.mType = 32
        msgData.time = TimeHelper.currentTimeMillis() / 1000
        msgData.iSelf = 1
        return msgData
    }

    fun createAnswerMsg(question: MsgData,answer: QuestionOpData): MsgData? {
        val msgData = createBaseMsg()
        msgData.mType = 22
        msgData.content = answer.option
        // When the question has no mQuestion, mQid keeps its default from MsgData.
        if(question.mQuestion!=null){
            msgData.mQid = question.mQuestion.qId
        }
        return msgData
    }

    fun createDefaultQuestionMsg(): MsgData{
        val question = QuestionData()
        question.content = "想和你玩私密真心话，但是可能涉及隐私或令人不适的问题，请问可以吗？"
        question.options = LinkedList<QuestionOpData>()
        val op0 = QuestionOpData()
        val op1 = QuestionOpData()
        op0.option = "可 以"
        op1.option = "不可以"
        question.options.add(op0)
        question.options.add(op1)
        question.qId = 20000
        // Serialized after qId is set, so the JSON stored as the message content includes id
        // 20000.
        question.mJsonData = BBJsonUtil.toJson(question)
        // Type 6 is passed, so is18Tw is left unset; only type 2 sets it.
        val msgData = createQuestionMsg(6,question)
        msgData.mQid = 20000
        return msgData
    }

    fun createQuestionMsg(type: Int,question: QuestionData): MsgData {
        val msgData = createBaseMsg()
        if(type==2){
            msgData.is18Tw = 2
        }
        msgData.mHasAnswer = 0
        msgData.content = question.mJsonData
        msgData.mQuestion = question
        msgData.mType = 21
        msgData.mQid = question.qId
        return msgData
    }

    fun createVideoMsg(thumnail:String,playTimes:Int): MsgData {
        val msgData = createBaseMsg()
        // Builds the thumbnail from the video at the given path. Width and height stay at their
        // defaults if it can't be made, and mPicBM is then null.
        val bm = ThumbnailUtils.createVideoThumbnail(thumnail,
                MediaStore.Images.Thumbnails.MINI_KIND)
        if (bm != null) {
            msgData.width = bm.width
            msgData.height = bm.height
        }
        msgData.mPicBM = bm
        msgData.mType = 24
        msgData.mExterhPath = thumnail
        msgData.contentTimeOut = 0
        msgData.playTimes = playTimes
        // Sets bit 1 on top of the base status: 2 or 1 gives 3.
        msgData.sendStatus = msgData.sendStatus or 1
        return msgData
    }

    fun createTextMsg(content: String): MsgData {
        val msgData = createBaseMsg()
        msgData.mType = 1
        msgData.content = content
        return msgData
    }

    /**
     * 表情消息
     */
    fun createExpressionMsg(content: String, express: String): MsgData {
        val msgData = createBaseMsg()
        msgData.mType = 9
        msgData.expression = express
        msgData.content = content
        return msgData
    }

    fun createNotifyMsg(): MsgData {
        val msgData = createBaseMsg()
        msgData.mType = 31
        msgData.time = TimeHelper.currentTimeMillis() / 1000
        msgData.iSelf = 1
        return msgData
    }

    /**
     * 送礼消息
     */
    fun createGiftMsg(gift: GiftItemData): MsgData {
        // Built directly rather than through createBaseMsg, so bubbleId and picUploading keep the
        // MsgData defaults.
        val msgData = MsgData()
        msgData.mType = 49
        msgData.mId = 0L
        msgData.iSelf = 1
        msgData.sendStatus = 2
        msgData.readStatus = 0
        msgData.content = ""
        msgData.mGiftId = gift.giftId
        msgData.time = TimeHelper.currentTimeMillis() / 1000
        msgData.localMId = 0L
        return msgData
    }

    /**
     * Returns null when the image can't be decoded.
     */
    fun createImageMsg(path: String, contentTimeOut: Int): MsgData? {
        val msgData = createBaseMsg()
        // Zero or a negative value gives a plain image of type 2. For example, 10 gives type 7
        // with contentTimeOut 10.
        if (contentTimeOut <= 0) {
            msgData.mType = 2
        } else {
            msgData.mType = 7
            msgData.contentTimeOut = contentTimeOut
        }
        msgData.mExterhPath = path
        msgData.sendStatus = msgData.sendStatus or 1
        // Decodes synchronously on the calling thread with a 400 by 400 target size. The stored
        // width and height are those of the decoded bitmap, which may be scaled down from the
        // original.
        val imageBitmap = ImageLoader.getInstance().loadImageSync(path,
                ImageSize(400, 400), ImageConfig.memoryOnlyOptions)
        if (imageBitmap != null) {
            msgData.width = imageBitmap.width
            msgData.height = imageBitmap.height
        } else {
            return null
        }
        return msgData
    }

    fun createAudioMsg(path: String, duration: Int): MsgData {
        val msgData = createBaseMsg()
        msgData.mType = 8
        msgData.mExterhPath = path
        // The file path serves as both the local path and the content.
        msgData.content = path
        msgData.duration = duration
        msgData.sendStatus = msgData.sendStatus or 1
        return msgData
    }
}
