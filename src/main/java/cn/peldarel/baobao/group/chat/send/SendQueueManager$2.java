package cn.peldarel.baobao.group.chat.send;

import android.os.Handler;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.SendMsgResData;
import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.FileHelper;
import cn.peldarel.baobao.chat.PersonalMessageManager;
import cn.peldarel.baobao.chat.message.UploadPicResMessage;
import cn.peldarel.baobao.chat.message.UploadVideoResMessage;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.chat.msg.message.UploadVoiceResMessage;
import cn.peldarel.baobao.family.message.FamilySendMsgResponseMessage;
import cn.peldarel.baobao.group.chat.message.GroupSendMsgResponseMessage;

import java.util.LinkedList;

/**
 * Handles every HTTP response command registered by SendQueueManager and moves the message on by
 * command.
 */
class SendQueueManager$2 extends HttpMessageListener {
    final SendQueueManager outer;

    SendQueueManager$2(SendQueueManager sendQueueManager, int cmd) {
        super(cmd);
        this.outer = sendQueueManager;
    }

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        handleHttpResponse((HttpResponsedMessage) responsedMessage);
    }

    public void handleHttpResponse(HttpResponsedMessage responsedMessage) {
        if (responsedMessage.getOrginalMessage() == null || responsedMessage.getOrginalMessage().getTag() != this.outer.tag) {
            return;
        }
        if (responsedMessage.hasError()) {
            BdUtilHelper.showToast(TbadkApplication.getInstance(), responsedMessage.getErrorString());
        }
        int cmd = responsedMessage.getCmd();
        BBBaseHttpMessage origMsg = (BBBaseHttpMessage) responsedMessage.getOrginalMessage();
        SendData data;
        GroupChatData res;
        GroupMsgData msg;
        SendMsgResData sendRes;
        LinkedList<ChatData> chats;
        BaseMsgData mdata;
        UploadPicResMessage picRes;
        SendData sdata;
        UploadVideoResMessage videoRes;
        int blockNum;
        FamilyChatData familyRes;
        FamilyMsgData fMsg;
        switch (cmd) {
            case 1007002:
            case 1007008:
            case 1007009:
            case 1007016:
                // Send requests carry SendData through setData, and uploads carry it through
                // setExtra. Each branch reads the matching one.
                data = (SendData) origMsg.getData();
                if (responsedMessage.hasError()) {
                    this.outer.notifyFailure(data);
                    if (cmd == 1007002) {
                        BdUtilHelper.showToast(BdBaseApplication.getInstance(), responsedMessage.getErrorString());
                        return;
                    }
                    return;
                }
                sendRes = ((SendMsgResMessage) responsedMessage).getData();
                BaseMsgData cmsg = data.mMessage;
                // Clearing both bits ends the pipeline: the update below triggers neither an
                // upload nor a send.
                cmsg.sendStatus = 0;
                data.mPersonalChat.mergeData(sendRes.chat);
                // Equivalent to chat != null && isLocalChat. A local chat the server has now
                // returned is registered once through updateChats.
                if (!(sendRes.chat == null || !data.mPersonalChat.isLocalChat)) {
                    data.mPersonalChat.isLocalChat = false;
                    chats = new LinkedList<>();
                    chats.add(sendRes.chat);
                    PersonalMessageManager.getInstance().updateChats(chats);
                }
                data.mPersonalChat.isLocalChat = false;
                if (sendRes.chat != null && sendRes.chat.msg != null && sendRes.chat.msg.size() > 0) {
                    mdata = sendRes.chat.msg.get(0);
                    cmsg.mergeData(mdata);
                    // Only these two commands take content from the server. 1007009 also stamps
                    // the time in seconds.
                    if (cmd == 1007008) {
                        data.mMessage.content = mdata.content;
                    } else if (cmd == 1007009) {
                        data.mMessage.content = mdata.content;
                        data.mMessage.time = TimeHelper.getCurrentTimeMillis() / 1000;
                    }
                }
                if (data.mMessage.mType == 1 || data.mMessage.mType == 24) {
                    data.mMessage.picUploading = false;
                }
                this.outer.sendGroupUpdate(data);
                return;
            case 1007004:
                picRes = (UploadPicResMessage) responsedMessage;
                sdata = (SendData) origMsg.getExtra();
                if (responsedMessage.hasError()) {
                    this.outer.notifyFailure(sdata);
                    return;
                } else if (sdata.mMessage.mType == 118 || sdata.mMessage.mType == 24) {
                    // the thumbnail is uploaded, the video itself follows
                    sdata.mMessage.thumnail = picRes.getData();
                    // Handler() binds to the looper of the current thread. Posting defers block 0
                    // until this callback returns.
                    new Handler().post(new SendQueueManager$2$1(this, sdata));
                    return;
                } else {
                    // -2 is ...11111110, so only bit 1 is cleared. Bit 2 remains, and the update
                    // then leads customListener to sendRequest.
                    sdata.mMessage.sendStatus &= -2;
                    sdata.mMessage.content = picRes.getData();
                    this.outer.sendGroupUpdate(sdata);
                    return;
                }
            case 1007005:
                sdata = (SendData) origMsg.getExtra();
                if (responsedMessage.hasError()) {
                    this.outer.notifyFailure(sdata);
                    return;
                }
                sdata.mMessage.sendStatus &= -2;
                sdata.mMessage.content = ((UploadVoiceResMessage) responsedMessage).getData();
                this.outer.sendGroupUpdate(sdata);
                return;
            case 1007007:
                videoRes = (UploadVideoResMessage) responsedMessage;
                sdata = (SendData) origMsg.getExtra();
                if (responsedMessage.hasError()) {
                    this.outer.notifyFailure(sdata);
                    return;
                } else if (videoRes.getFinishedStatus() == 1) {
                    BdLog.debug("#######upload group video finished!!!!");
                    String url = videoRes.getData();
                    // With no URL the message is left as it is, without notifyFailure.
                    if (url == null || url.length() == 0) {
                        BdLog.debug("==================Chat Upload group video URL error===============");
                        return;
                    }
                    // content still holds the local file name at this point. The file is deleted,
                    // then content is replaced by the URL.
                    BdLog.debug("#### delete video file ret=" + FileHelper.deleteFile(sdata.mMessage.content) + " filename=" + sdata.mMessage.content);
                    sdata.mMessage.content = url;
                    sdata.mMessage.sendStatus &= -2;
                    this.outer.sendGroupUpdate(sdata);
                    return;
                } else {
                    // The returned index is passed in directly as the zero-based blockNum of the
                    // next block. uploadVideoBlock sends it as currBlockNum = index + 1.
                    blockNum = videoRes.getFinishedBlockIndex();
                    BdLog.debug("#######upload group video blockNum=" + blockNum);
                    if (!this.outer.uploadVideoBlock(sdata.mMessage.mExterhPath, blockNum, sdata)) {
                        BdLog.debug("====Chat Upload video error block=" + blockNum);
                        this.outer.notifyFailure(sdata);
                    }
                    return;
                }
            case 1014010:
            case 1014020:
            case 1014021:
                data = (SendData) origMsg.getData();
                // Read before the error check, so it may be null when there is an error.
                res = ((GroupSendMsgResponseMessage) responsedMessage).getData();
                if (responsedMessage.hasError()) {
                    this.outer.notifyFailure(data);
                    return;
                }
                msg = (GroupMsgData) data.mMessage;
                msg.sendStatus = 0;
                if (res != null && res.msg != null && res.msg.size() > 0) {
                    msg.mergeData(res.msg.getFirst());
                }
                // Only this command stamps the local time, in seconds.
                if (1014021 == cmd) {
                    msg.time = TimeHelper.getCurrentTimeMillis() / 1000;
                }
                data.mMessage.picUploading = false;
                data.mGroupChat.mergePollData(res);
                // Boxed to Long to match the key type of sendQueue. On success the entry leaves
                // the queue before the final update.
                this.outer.sendQueue.remove(Long.valueOf(data.getKey()));
                this.outer.sendGroupUpdate(data);
                return;
            case 1030011:
                data = (SendData) origMsg.getData();
                familyRes = ((FamilySendMsgResponseMessage) responsedMessage).getData();
                if (responsedMessage.hasError()) {
                    this.outer.notifyFailure(data);
                    return;
                }
                fMsg = (FamilyMsgData) data.mMessage;
                fMsg.sendStatus = 0;
                if (familyRes != null && familyRes.msg != null && familyRes.msg.size() > 0) {
                    fMsg.mergeData(familyRes.msg.getFirst());
                }
                data.mMessage.picUploading = false;
                data.mFamilyChat.mergePollData(familyRes);
                this.outer.sendQueue.remove(Long.valueOf(data.getKey()));
                this.outer.sendGroupUpdate(data);
                return;
            default:
                return;
        }
    }
}
