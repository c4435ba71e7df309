/*
 * Builds outgoing group chat messages, hands them to the send queue, and requests history loads
 * for the current group. Each send method fills a GroupMsgData from createMessage with content and
 * an mType code, then calls sendWithoutRefer or postMessage. That puts the message at the front of
 * groupChat.msg and either enqueues it with SendQueueManager or, while the user's profile needs
 * completing, parks it in pendingSend and posts an EventBus notice so that enqueueSend can push it
 * later. setGroupChat must come first, because createMessage, postMessage and the load methods all
 * read groupChat.
 */
package cn.peldarel.baobao.group.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.camera.CameraActivity;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.adk.data.QuestionOpData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.group.chat.message.GroupLoadRequestMessage;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;
import cn.peldarel.baobao.group.db.GroupMessageDao;
import cn.peldarel.baobao.personal.profile.UserHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class GroupMessageModel extends BaseModel {
    /**
     * Null until setGroupChat is called. After that its user is the sender of every message built
     * here, and its msg list receives each posted message at the front.
     */
    public GroupChatData groupChat = null;
    private Context context;
    /**
     * 待发送的消息
     */
    private SendData pendingSend;

    /**
     * The context is kept for the profile-completion EventBus notice and for opening the camera.
     */
    public GroupMessageModel(Context context) {
        this.context = context;
    }

    public void setGroupChat(GroupChatData data) {
        groupChat = data;
    }

    public boolean sendQuestionAt(GroupMsgData msgData, QuestionData qData) {
        try {
            GroupMsgData data = this.createMessage();

            if (qData == null) {
                return false;
            }

            qData.content = "@" + msgData.msgUser.userBase.nickName + " " + qData.content;
            data.content = qData.content;
            data.mQuestion = qData;
            data.mQid = qData.qId;
            data.mType = 114;
            data.rId = String.valueOf(msgData.msgUser.userGroup.gUId);

            return sendWithoutRefer(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean sendQuestionOption(GroupMsgData msg, QuestionOpData qData) {
        if (msg == null || qData == null) {
            return false;
        }

        try {
            GroupMsgData data = this.createMessage();

            QuestionData question = msg.mQuestion;
            if (question == null) {
                return false;
            }

            msg.mHasAnswer = 1;
            GroupMessageDao.updateMessage(groupChat.gId, msg);
            data.content = qData.option;
            data.mQuestion = question;
            data.mQid = question.qId;
            data.mType = 117;
            if (msg.msgUser != null && msg.msgUser.isSelf == 0) {
                if (msg.msgUser.userGroup.mark == 1) {
                    data.content = "@" + "群主" + " " + data.content;
                } else {
                    data.content = "@" + msg.msgUser.userBase.nickName + " " + data.content;
                }

                data.rId = String.valueOf(msg.msgUser.userGroup.gUId);
            }
            return sendWithoutRefer(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean sendDareStart() {
        GroupMsgData data = this.createMessage();
        data.mType = 131;
        return sendWithoutRefer(data);
    }

    /**
     * Records an analytics event, then posts type 132 with msg as the referred message. It is the
     * only sender here that passes a refer.
     */
    public boolean sendDareJoin(GroupMsgData msg) {
        MobclickAgent.onEvent(TbadkApplication.getInstance(), "group_chat_dare_join");
        GroupMsgData data = this.createMessage();
        data.mType = 132;
        return postMessage(data, msg);
    }

    public boolean sendQuestionToOwner(QuestionData qData) {
        try {
            GroupMsgData data = this.createMessage();

            if (qData == null) {
                return false;
            }

            qData.content = "@" + "群主" + " " + qData.content;
            data.content = qData.content;
            data.mQuestion = qData;
            data.mQid = qData.qId;
            data.mType = 111;
            data.rId = String.valueOf(groupChat.user.userGroup.gUId);

            return sendWithoutRefer(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * message 由调用方处理
     */
    public void sendGroupMessage(GroupMsgData message) {
        sendWithoutRefer(message);
    }

    public boolean sendTextMessage(String text, int ext) {
        GroupMsgData data = this.createMessage();
        data.content = text;
        data.mType = 101;
        return sendWithoutRefer(data);
    }

    public boolean sendExpression(ExpressItemData eData) {
        GroupMsgData data = this.createMessage();
        data.content = eData.mDescript;
        data.mType = 105;
        data.expression = eData.mExpress;
        return sendWithoutRefer(data);
    }

    public boolean sendPlainText(String text) {
        GroupMsgData data = this.createMessage();
        data.content = text;
        data.mType = 106;
        return sendWithoutRefer(data);
    }

    /**
     * rId carries the uid exactly as given. No other send method here sets a free-form recipient.
     */
    public boolean sendTextToUser(String text, String uid) {
        GroupMsgData data = this.createMessage();
        data.rId = uid;
        data.content = text;
        data.mType = 109;
        return sendWithoutRefer(data);
    }

    /**
     * Returns false for a null qData before any message is built. Otherwise it posts the
     * question's text as content with type 115.
     */
    public boolean sendQuestion(int type, QuestionData qData) {
        if (qData == null) {
            return false;
        }
        GroupMsgData data = this.createMessage();
        data.content = qData.content;
        data.mQuestion = qData;
        data.mQid = qData.qId;
        data.mType = 115;
        return sendWithoutRefer(data);
    }

    /**
     * Uses the picked URI's string form, and an empty string shows a toast and returns false. The
     * image is loaded synchronously at a 600x600 target only to record width and height, which
     * blocks the calling thread. If loading fails, the size stays unset and the message is still
     * posted.
     */
    public boolean sendImageFromIntent(Intent data) {
        String mExterhPath = data.getData().toString();
        if (!StringHelper.isNotEmpty(mExterhPath)) {
            BdUtilHelper.showToast(TbadkApplication.getInstance(), "图片加载失败");
            return false;
        }

        GroupMsgData message = createMessage();

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mExterhPath, new ImageSize(600, 600), ImageConfig.memoryOnlyOptions);
        if (bitmap != null) {
            message.width = bitmap.getWidth();
            message.height = bitmap.getHeight();
        }

        // A positive key_destory_time extra makes the message type 103 with that value as
        // contentTimeOut; zero or a missing extra gives type 102.
        if (data.getIntExtra("key_destory_time", 0) > 0) {
            message.mType = 103;
            message.contentTimeOut = data.getIntExtra("key_destory_time", 0);
        } else {
            message.mType = 102;
        }

        message.mExterhPath = mExterhPath;

        // ORing keeps bit 2 from createMessage, so the message carries both bits: starting from 0,
        // it ends as 3.
        message.sendStatus |= 1;

        return sendWithoutRefer(message);
    }

    /**
     * A null path returns false. The ThumbnailUtils frame supplies the width and height and is
     * also kept as mPicBM. A null thumbnail leaves the size unset and mPicBM null.
     */
    public boolean sendVideoFromPath(String path, int playTime) {
        if (path == null)
            return false;

        GroupMsgData message = createMessage();

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
        if (bitmap != null) {
            message.width = bitmap.getWidth();
            message.height = bitmap.getHeight();
        }
        message.mPicBM = bitmap;
        message.mType = 118;
        message.mExterhPath = path;
        message.contentTimeOut = 0;
        message.playTimes = playTime;
        message.sendStatus |= 1;
        return sendWithoutRefer(message);
    }

    /**
     * The file path is stored both as mExterhPath and as content, and duration is the time exactly
     * as passed.
     */
    public boolean sendVoice(String mPath, int time) {
        GroupMsgData data = this.createMessage();
        data.sendStatus |= 1;
        data.mType = 104;
        data.mExterhPath = mPath;
        data.duration = time;
        data.content = mPath;
        return sendWithoutRefer(data);
    }

    /**
     * Builds a type 137 SendData without adding it to groupChat.msg or enqueueing it, and returns
     * null when gStatus is 8. Unlike createMessage, it sets sendStatus to exactly 0 and uses the
     * current time in ms as localMId.
     */
    public SendData createSendData() {
        if (groupChat.gStatus == 8) {
            return null;
        }

        GroupMsgData message = new GroupMsgData();
        message.sendStatus = 0;
        message.mType = 137;
        // Whole seconds come from integer division, so 12,999 ms becomes 12.
        message.time = TimeHelper.getCurrentTimeMillis() / 1000;
        message.msgUser = groupChat.user;
        message.readStatus = 0;
        message.localMId = System.currentTimeMillis();

        SendData data = new SendData();
        data.type = 1;
        data.mMessage = message;
        data.mGroupChat = groupChat;

        if (groupChat.msg == null) {
            groupChat.msg = new LinkedList<GroupMsgData>();
        }

        return data;
    }

    /**
     * Shared defaults for every send method: mId 0, localMId 0, iSelf 1, unread, time in seconds,
     * picUploading true, and sender groupChat.user. The zero localMId is what lets
     * UpdateMessageRunnable keep types 131 and 132 from becoming the chat's last message.
     */
    public GroupMsgData createMessage() {
        GroupMsgData data = new GroupMsgData();
        // 创建消息
        data.mId = 0;
        data.time = TimeHelper.getCurrentTimeMillis() / 1000;
        data.iSelf = 1;
        data.localMId = 0;
        data.sendStatus |= 2;
        data.readStatus = 0;
        data.picUploading = true;
        data.msgUser = groupChat.user;

        return data;
    }

    /**
     * Leaves mLoadMode at its default and always returns true. The loaded messages arrive later as
     * a response message.
     */
    public boolean loadLatestMessages() {
        GroupLoadRequestMessage msg = new GroupLoadRequestMessage();
        msg.setData(groupChat);
        this.sendMessage(msg);
        return true;
    }

    /**
     * Mode 2 reads 50 rows older than the oldest in memory and puts them after the current list
     * (newest first), as LoadMessagesRunnable and the activity's answer handler read mode 2.
     */
    public boolean loadOlderMessages() {

        GroupLoadRequestMessage msg = new GroupLoadRequestMessage();
        msg.setData(groupChat);
        msg.mLoadMode = 2;
        this.sendMessage(msg);
        return true;
    }

    /**
     * Mode 1 reads up to 50 rows newer than the newest in memory and puts them before the current
     * list (newest first).
     */
    public boolean loadNewerMessages() {

        GroupLoadRequestMessage msg = new GroupLoadRequestMessage();
        msg.setData(groupChat);
        msg.mLoadMode = 1;
        this.sendMessage(msg);
        return true;
    }

    /**
     * When gStatus is 8, nothing is listed or sent and false is returned. Every other path returns
     * true, whether the message was enqueued or only parked.
     */
    private boolean postMessage(GroupMsgData message, GroupMsgData refer) {
        if (groupChat.gStatus == 8) {
            return false;
        }

        SendData data = new SendData();
        data.type = 1;
        data.mMessage = message;
        data.mGroupChat = groupChat;

        if (groupChat.msg == null) {
            groupChat.msg = new LinkedList<GroupMsgData>();
        }

        // The contains check stops a message that is posted again from being added twice to the
        // front of the list.
        if (!groupChat.msg.contains(message)) {
            groupChat.msg.addFirst(message);
        }

        data.mReferMessage = refer;

        // Only one message can be parked. A second send before enqueueSend(null) replaces
        // pendingSend, even though both messages are already in groupChat.msg.
        if (UserHelper.INSTANCE.getNeedsProfileCompletion()) {
            // 缓存待发消息并通知UI
            pendingSend = data;
            EventBusMessage msg = new EventBusMessage(
                    2003, context,
                    34);
            EventBus.getDefault().post(msg);

        } else {
            enqueueSend(data);
        }
        return true;
    }


    /**
     * With null data, the parked pendingSend is pushed instead. The mState check runs either way,
     * so a chat in state 1 is reset and handed to enqueueGroupMessage once.
     */
    public void enqueueSend(SendData data) {
        // 1. 放入发送队列
        if (data != null) {
            SendQueueManager.getInstance().enqueue(data);
        } else {
            SendQueueManager.getInstance().enqueue(pendingSend);
        }
        // 2. 群聊状态为 1 时重置为 0 并交给发送队列
        if (groupChat.mState == 1) {
            groupChat.mState = 0;
            SendQueueManager.getInstance().enqueueGroupMessage(groupChat, null);
        }
    }

    private boolean sendWithoutRefer(GroupMsgData message) {
        return postMessage(message, null);
    }

    /**
     * Post action 5: a call to the group's members, type 107. Members who don't have the group open
     * get status flag 4 from saveChat and are asked to come in by GroupCallDialog.
     */
    public boolean sendSummon(String text) {
        GroupMsgData data = this.createMessage();
        data.content = text;
        data.mType = 107;
        return sendWithoutRefer(data);
    }

    /**
     * Post action 8: opens the camera with the request code the post layout turns into a picture
     * post (action 1) in onActivityResult.
     */
    public void takePhoto() {
        CameraActivity.start(context, 1, 114);
    }
}
