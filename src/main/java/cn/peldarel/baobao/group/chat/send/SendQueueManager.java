/*
 * Drives outgoing personal, group and family chat messages through a loop of upload and send steps
 * over the app's message bus. Each step ends in sendGroupUpdate, and GroupUpdateListener,
 * registered on 2017001, reads the message's sendStatus bits to pick the next step: a media upload
 * through uploadByType or the send request through sendRequest. SendResponseListener handles the
 * upload and send replies, clears the matching status bit or sets status to zero, merges server
 * data into the message and calls sendGroupUpdate again, so the loop runs until no bit is left.
 * Every outgoing message carries this manager's tag, and both listeners drop replies without it; a
 * failing step goes to notifyFailure, which drops the queue entry and tells the UI on 2017002.
 */
package cn.peldarel.baobao.group.chat.send;

import android.graphics.Bitmap;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.util.Md5;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.SendMsgResData;
import cn.peldarel.adk.post.message.UploadPicReqMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.UniqueIdGenerator;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.Message;
import cn.peldarel.adp.lib.safe.JavaTypesHelper;
import cn.peldarel.adp.lib.util.BdBitmapHelper;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.FileHelper;
import cn.peldarel.baobao.chat.message.UploadVideoReqMessage;
import cn.peldarel.baobao.chat.msg.message.SendMsgReqMessage;
import cn.peldarel.baobao.chat.msg.message.UploadVoiceReqMessage;
import cn.peldarel.baobao.family.message.FamilySendMsgRquestMessage;
import cn.peldarel.baobao.group.chat.message.GroupSendMsgRquestMessage;
import cn.peldarel.baobao.group.chat.message.GroupUpdateMsgRequestMessage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.LinkedHashMap;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.group.chat.message.GroupUpdateMsgResponseMessage;
import android.os.Handler;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.PersonalMessageManager;
import cn.peldarel.baobao.chat.message.UploadPicResMessage;
import cn.peldarel.baobao.chat.message.UploadVideoResMessage;
import cn.peldarel.baobao.chat.msg.message.SendMsgResMessage;
import cn.peldarel.baobao.chat.msg.message.UploadVoiceResMessage;
import cn.peldarel.baobao.family.message.FamilySendMsgResponseMessage;
import cn.peldarel.baobao.group.chat.message.GroupSendMsgResponseMessage;
import java.util.LinkedList;

public class SendQueueManager {
	/**
	 * Messages handed to enqueue, keyed by SendData.getKey() in insertion order; entries leave
	 * through notifyFailure or a successful group or family send reply.
	 */
	LinkedHashMap<Long, SendData> sendQueue = null;
	private static SendQueueManager instance = null;
	/**
	 * Stamped on every outgoing message by sendMessage; both listeners compare the reply's
	 * original message tag with it to ignore traffic this manager did not start.
	 */
	int tag = UniqueIdGenerator.getInstance().nextId();
	/**
	 * State for the one video being uploaded in blocks: the file bytes, the block count, the byte
	 * length and the MD5 sent with each block. It is set when block 0 is requested and reused for
	 * every later block.
	 */
	protected byte[] videoBytes = null;
	protected int blockCount = 0;
	protected int totalSize = 0;
	protected String videoMd5 = null;

	/**
	 * Field initializers run in declaration order before the constructor body, so this listener
	 * and mHttpListerner further down are both set when the constructor registers them.
	 */
	private CustomMessageListener customListener = new GroupUpdateListener(this, 2017001);

	private SendQueueManager() {
		sendQueue = new LinkedHashMap<Long, SendData>();
		MessageManager.getInstance().registerListener(customListener);

		// The same listener takes every upload and send reply command that SendResponseListener
		// switches on.
		MessageManager.getInstance().registerListener(1014010, mHttpListerner);
		MessageManager.getInstance().registerListener(1014020, mHttpListerner);
		MessageManager.getInstance().registerListener(1014021, mHttpListerner);
		MessageManager.getInstance().registerListener(1007002, mHttpListerner);
		MessageManager.getInstance().registerListener(1007009, mHttpListerner);
		MessageManager.getInstance().registerListener(1007008, mHttpListerner);
		MessageManager.getInstance().registerListener(1007005, mHttpListerner);
		MessageManager.getInstance().registerListener(1007004, mHttpListerner);
		MessageManager.getInstance().registerListener(1007007, mHttpListerner);
		MessageManager.getInstance().registerListener(1007016, mHttpListerner);
		MessageManager.getInstance().registerListener(1030011, mHttpListerner);
	}

	/**
	 * Lazily creates the instance on first call, so the listener registration in the constructor
	 * runs only then.
	 */
	public static SendQueueManager getInstance() {
		if (instance == null) {
			instance = new SendQueueManager();
		}
		return instance;
	}

	public boolean isInQueue(long key) {
		return sendQueue.containsKey(key);
	}

	public void enqueueGroupMessage(GroupChatData mGroupChat,
			GroupMsgData mMessage) {
		// Returns only when both arguments are null, so a call with just one of them still goes
		// out. Unlike enqueue, neither this method nor enqueueFamilyMessage puts the data in
		// sendQueue.
		if (mMessage == null && mGroupChat == null) {
			return;
		}

		SendData data = new SendData();
		// Type 1 routes sendRequest to the group commands; type 2 routes it to the family command.
		data.type = 1;
		data.mMessage = mMessage;
		data.mGroupChat = mGroupChat;
		sendGroupUpdate(data);
	}

	public void enqueueFamilyMessage(FamilyChatData mFamilyChat,
			FamilyMsgData mMessage) {
		if (mFamilyChat == null) {
			return;
		}

		SendData data = new SendData();
		data.type = 2;
		data.mMessage = mMessage;
		data.mFamilyChat = mFamilyChat;
		sendGroupUpdate(data);
	}

	public void enqueue(SendData data) {
		if (data == null) {
			return;
		}

		// The update is dispatched before the entry is stored under its key.
		sendGroupUpdate(data);
		sendQueue.put(data.getKey(), data);
	}

	/**
	 * Picks the media upload from the message's concrete class and mType. Returns true whenever a
	 * case matched, even if the upload could not start, because that case has already reported the
	 * failure; false means this type has no media step. Group 118 and personal 24 encode the
	 * in-memory bitmap through uploadPic, and their reply then starts the video upload.
	 */
	final boolean uploadByType(SendData data) {
		if (data.mMessage instanceof GroupMsgData) {
			switch (data.mMessage.mType) {
			case 118: {
				if (!uploadPic(data)) notifyFailure(data);
				return true;
			}
			case 102:
			case 103: {
				if (!uploadPicByLoader(data)) notifyFailure(data);
				return true;
			}
			case 104: {
				if (!uploadVoice(data)) notifyFailure(data);
				return true;
			}
			default:
				break;
			}
		} else if (data.mMessage instanceof FamilyMsgData) {
			switch (data.mMessage.mType) {
			case 102:
			case 106: {
				if (!uploadPicByLoader(data)) notifyFailure(data);
				return true;
			}
			case 103: {
				if (!uploadVoice(data)) notifyFailure(data);
				return true;
			}
			}

		} else if (data.mMessage instanceof MsgData) {
			switch (data.mMessage.mType) {
			case 2:
			case 7: {
				if (!uploadPicByLoader(data)) notifyFailure(data);
				return true;
			}
			case 8: {
				if (!uploadVoice(data)) notifyFailure(data);
				return true;
			}
			case 24: {
				if (!uploadPic(data)) notifyFailure(data);
				return true;
			}
			}
		}

		return false;
	}

	/**
	 * Wraps the data in an update request. The update reply, read by GroupUpdateListener, decides
	 * the next step, so every stage of the loop calls this after changing sendStatus. Always
	 * returns true.
	 */
	final boolean sendGroupUpdate(SendData data) {
		GroupUpdateMsgRequestMessage update = new GroupUpdateMsgRequestMessage();
		update.setData(data);
		sendMessage(update);
		return true;

	}

	/**
	 * Builds the send request for data.type: 0 personal, 1 group, 2 family. Any other type returns
	 * false and sends nothing. Needs mMessage, the chat object for the type, and mReferMessage for
	 * types 32 and 132.
	 */
	final boolean sendRequest(SendData data) {
		if (data == null)
			return false;

		switch (data.type) {
		case 0: {
			switch (data.mMessage.mType) {
			// Type 31 goes on 1007008 with socket command 1031; its reply copies the server's
			// content into the message.
			case 31: {
				BBBaseHttpMessage message = new BBBaseHttpMessage<SendMsgResData>(
						1007008);
				message.mSocketCmd = 1031;
				message.addParam("localMId", data.mMessage.localMId);
				message.addParam("cId", JavaTypesHelper.toLong(data.mPersonalChat.cId, 0L));
				message.setData(data);
				sendMessage(message);
				break;
			}
			// Type 32 also sends the referenced message's time as dareSTime; its reply also sets
			// the message time to the current time in seconds.
			case 32:{
				BBBaseHttpMessage message = new BBBaseHttpMessage<SendMsgResData>(
						1007009);
				message.mSocketCmd = 1032;
				message.addParam("localMId", data.mMessage.localMId);
				message.addParam("cId", JavaTypesHelper.toLong(data.mPersonalChat.cId, 0L));
				message.addParam("dareSTime", data.mReferMessage.time);
				message.setData(data);
				sendMessage(message);
				break;
			}
			// Gift message: a chat that exists only locally sends its relateJson and the peer uid
			// instead of cId. comboId is the current time in whole seconds, e.g. 12345678 ms gives
			// 12345.
			case 49:{
				BBBaseHttpMessage message = new BBBaseHttpMessage<SendMsgResData>(
						1007016);
				message.addParam("localMId", data.mMessage.localMId);
				if(data.mPersonalChat.isLocalChat){
					message.addParam("reJson", data.mPersonalChat.relateJson);
					message.addParam("yUId", data.mPersonalChat.user.userBase.uId);
				}else{
					message.addParam("cId", JavaTypesHelper.toLong(data.mPersonalChat.cId, 0L));
				}
				message.addParam("giftId", data.mMessage.mGiftId);
				message.addParam("yUId", data.mPersonalChat.user.userBase.uId);
				message.addParam("giftNum", 1);
				message.addParam("comboId", System.currentTimeMillis()/1000);
				message.setData(data);
				sendMessage(message);
				break;
			}
			// All other personal types use the generic request on 1007002.
			default: {
				SendMsgReqMessage message = new SendMsgReqMessage(
						1007002);
				message.setData(data);
				sendMessage(message);
			}
			}
			break;
		}
		// Group types 131 and 132 get their own commands, with socket commands 1131 and 1132. Type
		// 132 also carries dareSTime, like personal type 32. Every branch sets message, so one
		// dispatch serves all three.
		case 1: {
			BBBaseHttpMessage message = null;

			switch (data.mMessage.mType) {
			case 131: {
				message = new BBBaseHttpMessage<GroupChatData>(
						1014020);
				message.mSocketCmd = 1131;
				message.addParam("gId", data.mGroupChat.gId);
				message.addParam("localMId", data.mMessage.localMId);
				message.addParam("gType", data.mGroupChat.gType);
				message.setData(data);
				break;
			}
			case 132: {
				message = new BBBaseHttpMessage<GroupChatData>(
						1014021);
				message.mSocketCmd = 1132;
				message.addParam("gId", data.mGroupChat.gId);
				message.addParam("localMId", data.mMessage.localMId);
				message.addParam("gType", data.mGroupChat.gType);
				message.addParam("dareSTime", data.mReferMessage.time);

				message.setData(data);
				break;
			}
			default: {
				message = new GroupSendMsgRquestMessage(
						1014010);
				message.setData(data);
			}
			}
			sendMessage(message);
			break;
		}
		case 2:{
			FamilySendMsgRquestMessage message = new FamilySendMsgRquestMessage(
					1030011);
			message.setData(data);
			sendMessage(message);
			break;
		}
		default:{
			return false;
		}
		}
		return true;
	}

	/**
	 * Reads the whole voice file at mExterhPath and sends it with its duration. Returns false if
	 * there is no path or the read gives null or no bytes, which uploadByType turns into a
	 * failure. The reply comes back on 1007005.
	 */
	public boolean uploadVoice(SendData data) {
		if (data.mMessage == null || data.mMessage.mExterhPath == null) {
			return false;
		}

		byte[] szPic = FileHelper.readFileBytes(data.mMessage.mExterhPath);
		if (szPic == null || szPic.length == 0) {
			return false;
		}

		UploadVoiceReqMessage up = new UploadVoiceReqMessage();
		up.setExtra(data);
		up.addParam("voiceFile", szPic);
		up.addParam("duration", data.mMessage.duration);
		sendMessage(up);
		return true;

	}

	/**
	 * Encodes the bitmap already held in mPicBM at quality 85 and records its size in the message;
	 * mExterhPath is only checked for null here, not read. The 1007004 reply treats types 118 and
	 * 24 as a video thumbnail.
	 */
	public boolean uploadPic(SendData data) {
		if (data.mMessage == null || data.mMessage.mExterhPath == null) {
			return false;
		}

		byte[] szPic = BdBitmapHelper.bitmapToBytes(data.mMessage.mPicBM, 85);
		if (szPic == null || szPic.length == 0) {
			return false;
		}

		data.mMessage.width = data.mMessage.mPicBM.getWidth();
		data.mMessage.height = data.mMessage.mPicBM.getHeight();

		UploadPicReqMessage up = new UploadPicReqMessage();
		up.setExtra(data);
		up.addParam("picFile", szPic);
		up.addParam("type", 2);
		sendMessage(up);
		return true;

	}

	/**
	 * Sends zero-based block blockNum of the file in 100 KiB slices. Example: 250000 bytes give
	 * 250000/102400 = 2 with a remainder, so blockCount is 3; block 2 starts at 204800 and, since
	 * 204800+102400 passes the end, carries the last 45200 bytes.
	 */
	public boolean uploadVideoBlock(String filename, int blockNum,
			SendData data) {
		final int BLOCK_SIZE = 100 * 1024;
		if (filename == null || filename.length() == 0) {
			return false;
		}

		// block 0 starts a new upload, so the file is read again
		if (blockNum == 0) {
			if (videoBytes != null) {
				videoBytes = null;
			}
		}

		// Reads the file and works out size, count and MD5 once per upload. A file no larger than
		// one block counts as a single block.
		if (videoBytes == null) {
			videoBytes = FileHelper.readFileBytes(filename);
			if (videoBytes == null) {
				return false;
			}
			totalSize = videoBytes.length;
			if (totalSize > BLOCK_SIZE) {
				blockCount = totalSize / BLOCK_SIZE
						+ ((totalSize % BLOCK_SIZE == 0) ? 0 : 1);
			} else {
				blockCount = 1;
			}
			videoMd5 = Md5.toMd5(videoBytes, false);
			BdLog.debug("##### upload video totalsize=" + totalSize
					+ "totalBlockCount=" + blockCount + "videomd5=" + videoMd5);
		}

		if (videoBytes == null || videoBytes.length == 0) {
			return false;
		}

		BdLog.debug("##### upload video totalsize=" + totalSize
				+ "totalBlockCount=" + blockCount + "index=" + blockNum);

		// blockNum must stay below blockCount. The slice is a full block unless it would pass the
		// end of the file.
		int pos = BLOCK_SIZE * blockNum;
		byte[] videoblock = null;
		if ((pos + BLOCK_SIZE) > videoBytes.length) {
			int lastsize = videoBytes.length - pos;
			videoblock = new byte[lastsize];
			System.arraycopy(videoBytes, pos, videoblock, 0, lastsize);
		} else {
			videoblock = new byte[BLOCK_SIZE];
			System.arraycopy(videoBytes, pos, videoblock, 0, BLOCK_SIZE);
		}

		UploadVideoReqMessage up = new UploadVideoReqMessage();
		up.setExtra(data);
		up.addParam("videoFile", videoblock);
		up.addParam("fileTotalSize", totalSize);
		up.addParam("blockCount", blockCount);
		// The request numbers blocks from 1, so index 0 goes out as currBlockNum 1.
		up.addParam("currBlockNum", blockNum + 1);
		up.addParam("md5", videoMd5);
		sendMessage(up);
		return true;

	}

	/**
	 * Loads the image at mExterhPath through the image loader, sized toward 400x400 with
	 * memory-only options, then encodes it at quality 85. It records the loaded bitmap's size and
	 * uploads it like uploadPic.
	 */
	public boolean uploadPicByLoader(SendData data) {
		if (data.mMessage == null || data.mMessage.mExterhPath == null) {
			return false;
		}

		Bitmap bit = ImageLoader.getInstance().loadImageSync(
				data.mMessage.mExterhPath, new ImageSize(400, 400),
				ImageConfig.memoryOnlyOptions);
		byte[] szPic = BdBitmapHelper.bitmapToBytes(bit, 85);
		if (szPic == null || szPic.length == 0) {
			return false;
		}

		data.mMessage.width = bit.getWidth();
		data.mMessage.height = bit.getHeight();

		UploadPicReqMessage up = new UploadPicReqMessage();
		up.setExtra(data);
		up.addParam("picFile", szPic);
		up.addParam("type", 2);
		sendMessage(up);
		return true;

	}

	/**
	 * Every request leaves through here, so each one carries the tag the listeners filter on.
	 */
	private void sendMessage(Message msg) {
		msg.setTag(tag);
		BBMessageCenterManager.getInstance().dispatchMessage(msg);
	}

	private HttpMessageListener mHttpListerner = new SendResponseListener(this, 0);

	/**
	 * Drops the entry, if present, and tells the UI on 2017002 with the failed data. sendStatus is
	 * left as it was.
	 */
	final void notifyFailure(SendData data) {
		sendQueue.remove(data.getKey());
		CustomResponsedMessage msg = new CustomResponsedMessage<>(
				2017002, data);

		MessageManager.getInstance().dispatchResponsedMessageToUI(msg);
	}


    /**
     * Reacts to update replies on 2017001 by starting the next step for the message they carry.
     */
    static class GroupUpdateListener extends CustomMessageListener {
        final SendQueueManager outer;

        GroupUpdateListener(SendQueueManager sendQueueManager, int cmd) {
            super(cmd);
            this.outer = sendQueueManager;
        }

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((CustomResponsedMessage) responsedMessage);
        }

        public void handleResponse(CustomResponsedMessage<?> responsedMessage) {
            // Ignores replies whose original message is missing or was not sent by this manager.
            if (responsedMessage.getOrginalMessage() == null || responsedMessage.getOrginalMessage().getTag() != this.outer.tag) {
                return;
            }
            // An error reply is only logged, so the message is neither failed nor moved on.
            if (responsedMessage.hasError()) {
                BdLog.debug(responsedMessage.getErrorString());
                return;
            }
            SendData data = ((GroupUpdateMsgResponseMessage) responsedMessage).getData();
            if (data.mMessage == null) {
                return;
            }
            // bit 1: media still has to be uploaded, bit 2: message still has to be sent
            if ((data.mMessage.sendStatus & 1) != 0) {
                this.outer.uploadByType(data);
            } else if ((data.mMessage.sendStatus & 2) != 0) {
                this.outer.sendRequest(data);
            }
        }
    }

    /**
     * Handles every upload and send reply by command and feeds each result back into the update
     * loop.
     */
    static class SendResponseListener extends HttpMessageListener {
        final SendQueueManager outer;

        SendResponseListener(SendQueueManager sendQueueManager, int cmd) {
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
            // A toast is shown for any error before the switch, which then decides whether the
            // message fails.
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
                    // Personal send replies. The request is read back from the original message's
                    // data, where sendRequest stored it.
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
                    // Status 0 means the next update reply starts no further step.
                    cmsg.sendStatus = 0;
                    data.mPersonalChat.mergeData(sendRes.chat);
                    // The test reads as "a chat came back and the chat is still local". Only then
                    // is the returned chat handed to PersonalMessageManager; the local flag is
                    // cleared either way just below.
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
                        if (cmd == 1007008) {
                            data.mMessage.content = mdata.content;
                        } else if (cmd == 1007009) {
                            data.mMessage.content = mdata.content;
                            data.mMessage.time = TimeHelper.getCurrentTimeMillis() / 1000;
                        }
                    }
                    // Types 1 and 24 drop the uploading flag. Unlike the group and family
                    // branches, this branch does not remove the entry from sendQueue.
                    if (data.mMessage.mType == 1 || data.mMessage.mType == 24) {
                        data.mMessage.picUploading = false;
                    }
                    this.outer.sendGroupUpdate(data);
                    return;
                case 1007004:
                    // Picture upload reply. The SendData travels as the request's extra, set by
                    // uploadPic and uploadPicByLoader.
                    picRes = (UploadPicResMessage) responsedMessage;
                    sdata = (SendData) origMsg.getExtra();
                    if (responsedMessage.hasError()) {
                        this.outer.notifyFailure(sdata);
                        return;
                    } else if (sdata.mMessage.mType == 118 || sdata.mMessage.mType == 24) {
                        // the thumbnail is uploaded, the video itself follows
                        sdata.mMessage.thumnail = picRes.getData();
                        // new Handler() binds to the current thread's Looper. Block 0 is therefore
                        // read and sent on a later turn of that thread's loop, not inside this
                        // callback.
                        new Handler().post(new VideoUploadTask(this, sdata));
                        return;
                    } else {
                        // &= -2 clears only bit 1; for example 3 becomes 2, so the next update
                        // reply calls sendRequest. content now holds the picture upload result.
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
                    // The voice upload result replaces content in the same way, and bit 1 is
                    // cleared.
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
                        // An empty URL is only logged, and the message keeps its current status.
                        if (url == null || url.length() == 0) {
                            BdLog.debug("==================Chat Upload group video URL error===============");
                            return;
                        }
                        // The file named by content is deleted before content is replaced by the
                        // URL.
                        BdLog.debug("#### delete video file ret=" + FileHelper.deleteFile(sdata.mMessage.content) + " filename=" + sdata.mMessage.content);
                        sdata.mMessage.content = url;
                        sdata.mMessage.sendStatus &= -2;
                        this.outer.sendGroupUpdate(sdata);
                        return;
                    } else {
                        // The reported index is passed as the zero-based index of the next block.
                        // For example, a report of 1 sends bytes from 102400 onward as
                        // currBlockNum 2, reusing the cached file bytes.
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
                    // Group send replies. res is read before the error check and may be null;
                    // mergePollData receives it as it is.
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
                    // Type 132 replies also set the message time to the current time in seconds.
                    if (1014021 == cmd) {
                        msg.time = TimeHelper.getCurrentTimeMillis() / 1000;
                    }
                    data.mMessage.picUploading = false;
                    data.mGroupChat.mergePollData(res);
                    // Success removes the queue entry before the final update.
                    this.outer.sendQueue.remove(Long.valueOf(data.getKey()));
                    this.outer.sendGroupUpdate(data);
                    return;
                case 1030011:
                    // Family send reply, handled like the group reply but without the time stamp.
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

        /**
         * Starts the video upload at block 0. The message fails if the file can't be read or is
         * empty.
         */
        static class VideoUploadTask implements Runnable {
            final SendResponseListener listener;
            final SendData data;

            VideoUploadTask(SendResponseListener listener, SendData sendData) {
                this.listener = listener;
                this.data = sendData;
            }

            @Override
            public void run() {
                if (!this.listener.outer.uploadVideoBlock(this.data.mMessage.mExterhPath, 0, this.data)) {
                    this.listener.outer.notifyFailure(this.data);
                }
            }
        }
    }
}
