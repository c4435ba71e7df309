/*
 * Turns user actions in a family chat into outgoing messages and load requests. Each send method
 * builds a FamilyMsgData through newMessage and sets its type code and payload. It then passes the
 * message to sendWithReference, which inserts it at the head of chat.msg and queues a SendData on
 * the shared SendQueueManager. The load methods post a FamilyLoadRequestMessage whose mLoadMode
 * selects the paging in FamilyMessageStatic. setChat must be called first, because the send path
 * and the load requests both use the chat.
 */
package cn.peldarel.baobao.family.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.family.message.FamilyLoadRequestMessage;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.LinkedList;

/**
 * Package: cn.peldarel.baobao.family.chat
 * Description: 消息列表model
 */
public class FamilyMessageModel extends BaseModel {
    public FamilyChatData chat = null;
    private SendData defaultSendData;
    private Context context;

    public FamilyMessageModel(Context ctx) {
        this.context = ctx;
    }

    public void setChat(FamilyChatData chat) {
        this.chat = chat;
    }

    /**
     * 发送系统消息
     */
    public boolean sendSystemMessage() {
        FamilyMsgData msg = this.newMessage();
        msg.mType = 131;
        return send(msg);
    }

    /**
     * 发送问题,@群主
     */
    public boolean sendQuestion(QuestionData mQuestion) {
        try {
            FamilyMsgData msg = this.newMessage();
            // The null check comes after newMessage, so even a null question needs chat to be set,
            // but nothing is sent for it.
            if (mQuestion == null){
                return false;
            }
            msg.content = "@群主 " + mQuestion.content;
            // The prefixed text is written back into the caller's QuestionData, changing that
            // object in place.
            mQuestion.content = msg.content;
            msg.mQuestion = mQuestion;
            msg.mQid = mQuestion.qId;
            msg.mType = 111;
            // The receiver id is the group owner id taken from the current user's group; a missing
            // user or group throws, and the catch below returns false.
            msg.rId = String.valueOf(chat.user.userGroup.gUId);
            return send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 发送
     * @param msg
     */
    public void sendFamilyMessage(FamilyMsgData msg) {
        send(msg);
    }

    /**
     * 发送文字消息
     *
     * @param keyBoardTxt
     */
    public boolean sendText(String keyBoardTxt, int imgId) {
        FamilyMsgData msg = newMessage();
        msg.content = keyBoardTxt;
        msg.mType = 101;
        return send(msg);
    }

    /**
     * 发送表情
     * @param data
     */
    public boolean sendExpression(ExpressItemData data) {
        FamilyMsgData msg = newMessage();
        msg.content = data.mDescript;
        msg.mType = 105;
        msg.expression = data.mExpress;
        return send(msg);
    }

    /**
     * 发送可销毁消息
     *
     * @param keyBoardTxt
     */
    public boolean sendDestroyableText(String keyBoardTxt) {
        FamilyMsgData msg = newMessage();
        msg.content = keyBoardTxt;
        msg.mType = 106;
        return send(msg);
    }

    /**
     * 发送艾特消息
     *
     * @param keyBoardTxt
     */
    public boolean sendAtText(String keyBoardTxt, String rId) {
        FamilyMsgData msg = newMessage();
        msg.rId = rId;
        msg.content = keyBoardTxt;
        msg.mType = 107;
        return send(msg);
    }

    /**
     * 发送图片
     * @param data
     */
    public boolean sendImage(Intent data) {
        String mExterhPath = data.getData().toString();
        if (!StringHelper.isNotEmpty(mExterhPath)) {
            BdUtilHelper.showToast(TbadkApplication.getInstance(), "图片加载失败");
            return false;
        }
        FamilyMsgData msg = newMessage();
        // Decodes the image synchronously, targeting 600 by 600 and caching only in memory, just
        // to read its size. Width and height stay unset if decoding fails, and they describe the
        // decoded bitmap rather than the original file.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mExterhPath, new ImageSize(600, 600), ImageConfig.memoryOnlyOptions);
        if (bitmap != null) {
            msg.width = bitmap.getWidth();
            msg.height = bitmap.getHeight();
        }

        // A positive destroy time in the intent makes this a destroyable message of type 106 with
        // that timeout; a zero or missing extra sends a normal image of type 102.
        if (data.getIntExtra("key_destory_time", 0) > 0) {
            msg.mType = 106;
            msg.contentTimeOut = data.getIntExtra("key_destory_time", 0);
        } else {
            msg.mType = 102;
        }
        msg.mExterhPath = mExterhPath;
        // Adds bit 1 to the bit 2 that newMessage already set, so image, video and voice messages
        // carry both flags.
        msg.sendStatus |= 1;
        return send(msg);
    }

    public boolean sendVideo(String mExterhPath, int playTimes) {
        if (mExterhPath == null) {
            return false;
        }
        FamilyMsgData msg = newMessage();
        // The thumbnail is also stored on the message as mPicBM and supplies the width and height.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mExterhPath, 1);
        if (bitmap != null) {
            msg.width = bitmap.getWidth();
            msg.height = bitmap.getHeight();
        }
        msg.mPicBM = bitmap;
        msg.mType = 118;
        msg.mExterhPath = mExterhPath;
        msg.contentTimeOut = 0;
        msg.playTimes = playTimes;
        msg.sendStatus |= 1;
        return send(msg);
    }

    /**
     * 发送语音
     */
    public boolean sendVoice(String mExterhPath, int voiceSecond) {
        FamilyMsgData msg = newMessage();
        msg.sendStatus |= 1;
        msg.mType = 103;
        msg.mExterhPath = mExterhPath;
        msg.duration = voiceSecond;
        msg.content = mExterhPath;
        return send(msg);
    }


    /**
     * 创建发送红包的请求
     */
    public SendData createRedEnvelopeData() {
        // A chat whose fStatus is 8 gets no red envelope data, and the caller receives null.
        if (chat.fStatus == 8) {
            return null;
        }
        // Built directly rather than through newMessage, so iSelf is not set, sendStatus is 0 and
        // localMId is the current millisecond time. The message is not added to chat.msg, and it
        // only reaches the queue if the caller passes the result to enqueueSend.
        FamilyMsgData msg = new FamilyMsgData();
        msg.sendStatus = 0;
        msg.mType = 108;
        msg.time = TimeHelper.getCurrentTime() / 1000L;
        msg.user = chat.user;
        msg.readStatus = 0;
        msg.localMId = System.currentTimeMillis();

        SendData data = new SendData();
        data.type = 2;
        data.mMessage = msg;
        data.mFamilyChat = chat;

        if (chat.msg == null) {
            chat.msg = new LinkedList<>();
        }
        return data;
    }

    public FamilyMsgData newMessage() {
        FamilyMsgData msg = new FamilyMsgData();
        msg.mId = 0L;
        // The time is stored in seconds, so 1,700,000,000,500 becomes 1,700,000,000.
        msg.time = TimeHelper.getCurrentTime() / 1000L;
        msg.iSelf = 1;
        msg.localMId = 0L;
        msg.sendStatus |= 2;
        msg.readStatus = 0;
        msg.picUploading = true;
        msg.user = chat.user;
        return msg;
    }

    /**
     * 加载聊天消息
     */
    public boolean loadHistory() {
        // mLoadMode is left as the request sets it. In FamilyMessageStatic, mode 0 reads a page of
        // 10 messages and every other mode reads 50.
        FamilyLoadRequestMessage req = new FamilyLoadRequestMessage();
        req.setData(chat);
        sendMessage(req);

        return true;
    }

    /**
     * 加载最新聊天记录
     */
    public boolean loadNewerMessages() {
        FamilyLoadRequestMessage req = new FamilyLoadRequestMessage();
        req.setData(chat);
        // Mode 1 reads from the newest loaded message onward and puts the results in front of
        // chat.msg.
        req.mLoadMode = 1;
        sendMessage(req);
        return true;
    }

    public boolean loadOlderMessages() {
        FamilyLoadRequestMessage req = new FamilyLoadRequestMessage();
        req.setData(chat);
        // Mode 2 reads from the oldest loaded message backward and appends the results to
        // chat.msg.
        req.mLoadMode = 2;
        sendMessage(req);
        return true;
    }


    private boolean sendWithReference(FamilyMsgData message,
                                      FamilyMsgData referMessage) {
        SendData data = new SendData();
        data.type = 2;
        data.mMessage = message;
        data.mFamilyChat = chat;
        if (chat.msg == null) {
            chat.msg = new LinkedList<>();
        }
        // The contains check keeps a message that is sent again from being inserted twice. New
        // messages go to the head, the same end where newer loaded messages are placed.
        if (!chat.msg.contains(message)) {
            chat.msg.addFirst(message);
        }
        data.mReferMessage = referMessage;
        enqueueSend(data);
        return true;
    }

    public void enqueueSend(SendData sendData) {
        if (sendData != null) {
            SendQueueManager.getInstance().enqueue(sendData);
        } else {
            SendQueueManager.getInstance().enqueue(defaultSendData);
        }
        // An mState of 1 is cleared to 0 before the chat itself is queued, so later sends skip
        // this step until mState is set back to 1.
        if (chat.mState == 1) {
            chat.mState = 0;
            SendQueueManager.getInstance().enqueueFamilyMessage(chat, null);
        }
    }

    private boolean send(FamilyMsgData msg) {
        // Sends without a referenced message, and the result is always true.
        return sendWithReference(msg, null);
    }

}
