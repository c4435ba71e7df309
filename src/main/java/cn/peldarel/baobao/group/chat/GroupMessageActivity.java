/*
 * Runs one group chat screen. It builds a GroupMessageView and reads the group's GroupChatData
 * from the launching intent or a saved bundle. It then hands that data to a GroupMessageModel,
 * which loads the latest, older and newer messages. Taps inside message items arrive in
 * viewClickListener, keyed by the R.id.tag_type tag on the tapped view. Composer submissions
 * arrive through postHandler, which stores postAction, postText and postData before handlePost
 * switches on the action. Server and bus replies come back through the listeners added in
 * registerListeners; most of them only redraw the list or show red dialogs.
 */
package cn.peldarel.baobao.group.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.ImageInfo;
import cn.peldarel.adk.data.MsgLiveBtnData;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.adk.data.QuestionOpData;
import cn.peldarel.adk.data.RedContent;
import cn.peldarel.adk.data.RedData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.VideoRecord;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.msg.message.IRedResMessage;
import cn.peldarel.baobao.chat.service.message.PollingDataMessage;
import cn.peldarel.baobao.common.widget.ImageWallShower;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.group.GroupOpModel;
import cn.peldarel.baobao.group.chat.message.GroupLoadRequestMessage;
import cn.peldarel.baobao.group.chat.message.GroupLoadResponsedMessage;
import cn.peldarel.baobao.group.chat.message.GroupVoteMemberMessage;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;
import cn.peldarel.baobao.group.chat.widget.GroupVoiceMessageItemView;
import cn.peldarel.baobao.group.data.GroupAtModel;
import cn.peldarel.baobao.group.db.GroupMessageDao;
import cn.peldarel.baobao.personal.profile.ProfileConfig;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.baobao.questions.QuestionManager;
import cn.peldarel.baobao.red.IRedListener;
import cn.peldarel.baobao.red.RedDialog;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.baobao.video.VideoManager;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class GroupMessageActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Key under which start stores the GroupChatData extra, and under which initData reads it back
     * from either the intent or a saved bundle.
     */
    private static String EXTRA_DATA = "data";
    private static String EXTRA_FLAG = "flag";
    // registered for cmd 1014014 in registerListeners()
    private HttpMessageListener voteListener = new HttpMessageListener(0) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {
            // On error only a toast is shown; the message keeps its flags and nothing is queued.
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(GroupMessageActivity.this, responsedMessage.getErrorString());
                return;
            }
            if (responsedMessage.getCmd() == 1014014) {
                GroupVoteMemberMessage msg = (GroupVoteMemberMessage) responsedMessage.getOrginalMessage();
                GroupMsgData data = (GroupMsgData) msg.getExtra();
                // Type 1 sets bits 8 and 0x10, and type 2 sets only bit 8. For example, readStatus
                // 1 becomes 25 for type 1 and 9 for type 2. Any other type changes nothing but
                // still redraws.
                if (msg.type == 1) {
                    data.readStatus |= 8;
                    data.readStatus |= 0x10;
                    SendQueueManager.getInstance().enqueueGroupMessage(groupData, data);
                } else if (msg.type == 2) {
                    data.readStatus |= 8;
                    SendQueueManager.getInstance().enqueueGroupMessage(groupData, data);
                }
                // clearMessages is the redraw call this activity makes after every change to
                // message state.
                messageView.clearMessages();
            }
        }
    };
    /**
     * Created anew on each initData call, so it is non-null only after onCreate has run initData.
     */
    GroupMessageModel messageModel = null;

    /**
     * Null until initVoice, which onCreate calls last; the voice tap handler and the lifecycle
     * callbacks all use it.
     */
    VoiceManager voiceManager = null;

    /**
     * Created first, in initView, because initData calls setData on it and every handler below
     * uses it.
     */
    GroupMessageView messageView = null;

    /**
     * Assigned only once, in loadListener, and never reset, so the first-enter dialog is shown at
     * most once per activity instance.
     */
    GroupFirstEnterDialog firstEnterDialog = null;

    /**
     * Handles the avatar menu: item 0 mentions the user, item 1 opens their profile, and item 2
     * starts a kick. If selectedMsg or its user is null, it returns before dismissing the dialog.
     */
    DialogInterface.OnClickListener menuItemListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (selectedMsg == null || selectedMsg.msgUser == null) {
                return;
            }
            switch (which) {
                case 0:

                    // Records the user in atModel; handlePost later asks atModel.extractGroupIds
                    // for the ids found in the posted text. The trailing space ends the mention
                    // inserted into the composer.
                    atModel.addUser(selectedMsg.msgUser);
                    String atText = "@" + selectedMsg.msgUser.userBase.nickName + " ";
                    messageView.setReplyText(atText);

                    break;
                case 1:
                    ProfileRouter.INSTANCE.openDetails(GroupMessageActivity.this, new ProfileJumpData(selectedMsg.msgUser, ProfileConfig.SOURCE_GROUP_CHAT));
                    break;
                case 2:
                    showKickDialog();
                    MobclickAgent.onEvent(TbadkApplication.getInstance(), "kick_member");
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    };
    /**
     * Set by an avatar tap (tag type 1), then read by menuItemListener, showKickDialog and
     * kickMember. Those three depend on a tap having set it first.
     */
    GroupMsgData selectedMsg;
    /**
     * Dispatches taps from message item views. Each view carries its GroupMsgData under
     * R.id.tag_data and an action under R.id.tag_type. A missing action counts as 0, and a view
     * without data is ignored.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GroupMsgData data = (GroupMsgData) v.getTag(R.id.tag_data);
            Integer type = (Integer) v.getTag(R.id.tag_type);
            if (type == null) {
                type = 0;
            }
            if (data == null) {
                return;
            }
            switch (type) {
                case 0:
                    // With action 0, the message's own mType picks the behaviour: 102 shows an
                    // image, 104 plays voice, 103 shows limited content and 118 plays video.
                    switch (data.mType) {
                        case 102:
                            ImageWallShower shower = new ImageWallShower(GroupMessageActivity.this);
                            LinkedList<ImageInfo> list = new LinkedList<>();
                            // Opens an image wall holding only this message's content. The message
                            // id is attached as the extra key and value of the ImageInfo.
                            list.add(new ImageInfo(data.content, "mId", String.valueOf(data.mId)));
                            shower.show(list, 1);
                            break;
                        case 104:
                            MobclickAgent.onEvent(TbadkApplication.getInstance(), "group_voice_play");
                            // The voice item view is the view's plain tag. After playback starts,
                            // bit 1 is set in readStatus, and the change is written back with
                            // GroupMessageDao under the group's gId.
                            voiceManager.play((GroupVoiceMessageItemView) v.getTag());
                            data.readStatus |= 1;
                            messageView.clearMessages();
                            GroupMessageDao.updateMessage(groupData.gId, data);
                            break;
                        case 103:
                            // content that may only be viewed once
                            if ((data.readStatus & 2) != 0) {
                                BdUtilHelper.showToast(GroupMessageActivity.this,
                                        "你已经看过，对方只允许看" + data.contentTimeOut + "秒");
                                return;
                            }
                            // The image is shown only while bit 2 of readStatus is clear; once it
                            // is set, the earlier branch stops every later tap.
                            messageView.showMessageImage(v, data);
                            break;
                        case 118:
                            if (data.content == null) {
                                return;
                            }
                            // VideoManager keeps a play count per content. With playTimes 2, the
                            // first two taps play the video; on the third tap the count is 2, so
                            // the method returns.
                            int count = VideoManager.getInstance().getPlayCount(data.content);
                            if (count >= data.playTimes) {
                                return;
                            }
                            // The list is redrawn only when the player reports code -1, the value
                            // of Activity.RESULT_OK.
                            ChatRouter.INSTANCE.openPlayVideo(GroupMessageActivity.this, data.content).subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onResult((BBResult) o);
                                }

                                public void onResult(BBResult<Integer> objectBBResult) throws Exception {
                                    if (objectBBResult.getCode() == -1) {
                                        messageView.clearMessages();
                                    }
                                }
                            });
                            // The count is raised on every launch, whatever the player later
                            // reports.
                            VideoManager.getInstance().savePlayCount(data.content, count + 1);
                            break;
                        default:
                            break;

                    }
                    break;
                case 1:
                    // Avatar tap. If msgUser.isSelf is nonzero, the profile opens directly;
                    // otherwise the menu dialog is shown with menuItemListener.
                    selectedMsg = data;
                    if (selectedMsg == null || selectedMsg.msgUser == null) {
                        return;
                    }

                    MobclickAgent.onEvent(TbadkApplication.getInstance(), "group_chat_head_click");
                    if (selectedMsg.msgUser.isSelf != 0) {
                        ProfileRouter.INSTANCE.openDetails(GroupMessageActivity.this, new ProfileJumpData(selectedMsg.msgUser, ProfileConfig.SOURCE_GROUP_CHAT));
                    } else {
                        menuDialog.showMenu(selectedMsg.msgUser, menuItemListener);
                    }
                    break;
                case 2:

                    // Limited by groupData.mTXNewMemNum: the first tap raises it from 0 to 1, and
                    // every later tap only shows a toast. The raised counter is stored with the
                    // group through SendQueueManager.
                    if (groupData.mTXNewMemNum >= 1) {
                        BdUtilHelper.showToastRes(GroupMessageActivity.this, R.string.group_tx_new_frequency);
                        return;
                    }
                    groupData.mTXNewMemNum++;
                    SendQueueManager.getInstance().enqueueGroupMessage(groupData, null);

                    MobclickAgent.onEvent(TbadkApplication.getInstance(), "tx_new_member");

                    // loadQuestion is asked for a question with 4 as its argument. The callback
                    // sends that question aimed at the tapped message, then refreshes the view
                    // with groupData.
                    QuestionManager.getInstance().loadQuestion(4, new QuestionManager.QuestionCallBack() {
                        @Override
                        public void onQuestionLoaded(QuestionData question) {
                            messageModel.sendQuestionAt(data, question);
                            messageView.setData(groupData);
                            messageView.clearMessages();
                        }
                    });

                    messageView.scrollToLatestIfNear();
                    messageView.hidePostPanel();
                    break;

                case 3:
                    // Actions 3 and 4 start votes with types 1 and 2; voteListener handles those
                    // two types when the reply arrives.
                    opModel.voteMember(groupData, data, 1);
                    break;

                case 4:
                    opModel.voteMember(groupData, data, 2);
                    break;

                case 5:
                    // Sends the tapped message again through the model, then redraws.
                    messageModel.sendGroupMessage(data);
                    messageView.clearMessages();
                    break;

                case 121:
                    // Parses the content as MsgLiveBtnData and posts EventBus code 3001 from this
                    // activity, with zId as the payload and 8 as arg.
                    MsgLiveBtnData btnData = BBJsonUtil.fromJson(data.content, MsgLiveBtnData.class);
                    EventBusMessage msg = new EventBusMessage(3001,
                            GroupMessageActivity.this);
                    msg.payload = btnData.zId;
                    msg.arg = 8;
                    EventBus.getDefault().post(msg);
                    break;
                case 6:
                    // Only items 0 to 2 of the report list lead to the confirm dialog. The reason
                    // sent is which * 2, so item 2 sends 4 along with the message id.
                    DialogHelper.showListDialog(GroupMessageActivity.this, "举报", getResources().getStringArray(R.array.chat_report_items),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which <= 2) {
                                        DialogHelper.showDialog(GroupMessageActivity.this, null, getString(R.string.chat_report_tip), new Runnable() {
                                            @Override
                                            public void run() {
                                                if (data == null) {
                                                    return;
                                                }
                                                opModel.reportMessage(groupData, which * 2, data.mId);
                                            }
                                        });
                                    }
                                }
                            });
                    break;
                case 109:
                    // Sends a join for the tapped message and closes the composer panel.
                    messageModel.sendDareJoin(data);
                    messageView.hidePostPanel();
                    break;
                case 110:
                case 111:
                    // Each of the two replies can be sent once per message. Action 110 sends
                    // caiMsg and is guarded by bit 0x40; action 111 sends zanMsg and is guarded by
                    // bit 0x20. For example, readStatus 0x20 blocks a second 111 but still allows
                    // 110, which leaves 0x60.
                    BaseMsgData.DareEvaluateData evaluateData = data.getEvaluateData();
                    if (evaluateData == null) {
                        return;
                    }

                    String msg2;

                    if (type == 110) {
                        msg2 = evaluateData.caiMsg;
                        if ((data.readStatus & 0x40) != 0) {
                            return;
                        }
                        data.readStatus |= 0x40;
                    } else {
                        msg2 = evaluateData.zanMsg;
                        if ((data.readStatus & 0x20) != 0) {
                            return;
                        }
                        data.readStatus |= 0x20;
                    }
                    String rId = data.rId;

                    // With a non-empty rId the reply goes to that user only; otherwise it is sent
                    // as a group text with action 0.
                    if (StringHelper.isNotEmpty(rId)) {
                        messageModel.sendTextToUser(msg2, rId);
                    } else {
                        messageModel.sendTextMessage(msg2, 0);
                    }

                    // Stores the new flag bit so the once-only guard still holds when the message
                    // is read back.
                    GroupMessageDao.updateMessage(groupData.gId, data);

                    messageView.clearMessages();
                    messageView.scrollToLatestIfNear();
                    messageView.hidePostPanel();
                    break;

                case 113:
                    // redType records which action asked for the red. redSendListener reads it
                    // when the reply arrives, not when the request is sent, so it reflects the
                    // most recent tap.
                    redType = 113;
                    RedContent content = BBJsonUtil.fromJson(data.content, RedContent.class);
                    requestRed(content.redId);
                    break;
                case 114:
                    redType = 114;
                    RedContent content2 = BBJsonUtil.fromJson(data.content, RedContent.class);
                    requestRed(content2.redId);
                    break;
                case 107:
                    // If mHasAnswer is 0, the option is sent at once. Otherwise a confirm dialog
                    // comes first and then runs the same four steps.
                    QuestionOpData qOp = (QuestionOpData) v.getTag(R.id.tag_option);
                    if (data.mHasAnswer == 0) {
                        messageModel.sendQuestionOption(data, qOp);
                        messageView.setData(groupData);
                        messageView.clearMessages();
                        messageView.scrollToLatestIfNear();
                    } else {
                        DialogHelper.showDialog(GroupMessageActivity.this, null, "已经回答过，确定要重答吗？", new Runnable() {
                            @Override
                            public void run() {
                                messageModel.sendQuestionOption(data, qOp);
                                messageView.setData(groupData);
                                messageView.clearMessages();
                                messageView.scrollToLatestIfNear();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built once in initView; its item positions match the switch in menuItemListener.
     */
    GroupMessageMenuDialog menuDialog = null;
    /**
     * Recreated with this activity's unique id on every initData call.
     */
    GroupOpModel opModel = null;
    /**
     * Set with postAction and postData just before handlePost runs. All three keep their last
     * values, so the retry from onActivityResult reuses them.
     */
    String postText;
    /**
     * Only afterTextChanged does work. It checks the remaining conditions only when the text is
     * non-empty and contains '@', because && stops at the first false operand.
     * testAndSetInitialized must then return false for opModel.loadUserList to run.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (groupData == null) {
                return;
            }

            if (s.length() > 0 && s.toString().contains("@") && atModel != null && !atModel.testAndSetInitialized()
                    && opModel != null) {
                opModel.loadUserList(groupData);

            }
        }
    };
    /**
     * Rebuilt from groupData in each initData call.
     */
    GroupAtModel atModel = null;
    /**
     * Makes the first mode-0 load reply also ask once for older messages. It is never reset, so a
     * new intent does not repeat that request.
     */
    boolean historyLoaded = false;
    /**
     * Receives the replies to the model's message loads and applies them to the view.
     */
    private CustomMessageListener loadListener = new CustomMessageListener(2017000) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((CustomResponsedMessage<?>) responsedMessage);
        }

        public void handleResponse(CustomResponsedMessage<?> responsedMessage) {
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(GroupMessageActivity.this, responsedMessage.getErrorString());
                return;
            }

            GroupLoadRequestMessage msg = (GroupLoadRequestMessage) responsedMessage.getOrginalMessage();
            GroupLoadResponsedMessage response = (GroupLoadResponsedMessage) responsedMessage;

            GroupChatData data = response.getData();

            messageView.setData(data);
            // Mode 0 scrolls toward the newest messages and, once, loads history. Mode 1 stops the
            // list's scrolling. Mode 2 scrolls to response.mCur when that is present.
            if (msg.mLoadMode == 0) {
                messageView.scrollToLatestIfNear();
                if (!historyLoaded) {
                    historyLoaded = true;
                    messageModel.loadOlderMessages();
                }
            } else if (msg.mLoadMode == 1) {
                messageView.stopScrolling();
            } else if (msg.mLoadMode == 2) {
                GroupMsgData msg2 = response.mCur;
                if (msg2 != null) {
                    messageView.scrollToMessage(msg2);
                }
            }

            // The first-enter dialog appears when the reply has no user, or when the user has no
            // userGroup and gStatus is not 8.
            if ((data.user == null || (data.user.userGroup == null && data.gStatus != 8)) && firstEnterDialog == null) {
                firstEnterDialog = new GroupFirstEnterDialog(GroupMessageActivity.this);
                firstEnterDialog.showDialog();
            }
        }
    };
    /**
     * Action code of the last composer submission; handlePost switches on it, and action 7 skips
     * the final refresh.
     */
    int postAction = 0;
    /**
     * Extra payload of the submission: an Integer for text and voice, an Intent for images, or an
     * ExpressItemData for expressions.
     */
    Object postData = null;
    /**
     * Reaching the top of the list asks the model for older messages; the reply returns through
     * loadListener.
     */
    private BdListView.OnScrollToTopListener scrollTopListener = new BdListView.OnScrollToTopListener() {

        @Override
        public void onScrollToTop() {
            messageModel.loadOlderMessages();
        }
    };
    /**
     * Shared by almost every handler. The counters mTXNewMemNum, mZXHNum and mTXHostNum, and the
     * flag bits in mMsgStatus, are changed in place here.
     */
    GroupChatData groupData;
    /**
     * If the profile needs completion, this posts EventBus code 2003 with 34 instead of posting
     * the message. 34 is the request code onActivityResult checks before calling handlePost again.
     */
    Runnable postRunnable = new Runnable() {

        @Override
        public void run() {
            if (UserHelper.INSTANCE.getNeedsProfileCompletion()) {
                EventBusMessage msg = new EventBusMessage(2003, GroupMessageActivity.this, 34);
                EventBus.getDefault().post(msg);
            } else {
                handlePost();
            }
        }
    };
    /**
     * handlePostMessage returns true in every case. When gStatus is 8, the submission is dropped
     * without any notice.
     */
    private IPostHandler postHandler = new IPostHandler() {

        @Override
        public void onPostStateChanged(int action) {

        }

        @Override
        public boolean handlePostMessage(int action, String text, Object obj) {
            if (groupData.gStatus == 8) {
                return true;
            }
            postAction = action;
            postText = text;
            postData = obj;
            postRunnable.run();
            return true;
        }

    };
    /**
     * Any polling payload with a non-empty group list triggers loadNewerMessages, without checking
     * which groups the list names. Exceptions are printed and swallowed.
     */
    private CustomMessageListener pollingListener = new CustomMessageListener(2008002) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((CustomResponsedMessage<?>) responsedMessage);
        }

        public void handleResponse(CustomResponsedMessage<?> responsedMessage) {

            if (!(responsedMessage instanceof PollingDataMessage)) {
                return;
            }
            PollingData data = (PollingData) responsedMessage.getData();

            try {
                if (data != null && data.groupList != null && data.groupList.group != null && data.groupList.group.size() > 0) {
                    messageModel.loadNewerMessages();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };
    /**
     * Three custom commands, 2007003, 2017002 and 2007004, have listeners whose only action is
     * redrawing the list.
     */
    private CustomMessageListener refreshListener = new CustomMessageListener(2007003) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((CustomResponsedMessage<?>) responsedMessage);
        }

        public void handleResponse(CustomResponsedMessage<?> responsedMessage) {

            messageView.clearMessages();
        }

    };
    private CustomMessageListener memberRefreshListener = new CustomMessageListener(2017002) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((CustomResponsedMessage<?>) responsedMessage);
        }

        public void handleResponse(CustomResponsedMessage<?> responsedMessage) {
            messageView.clearMessages();
        }
    };
    private CustomMessageListener messageMoveListener = new CustomMessageListener(2007004) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((CustomResponsedMessage<?>) responsedMessage);
        }

        public void handleResponse(CustomResponsedMessage<?> responsedMessage) {
            messageView.clearMessages();
        }
    };
    /**
     * Opening from the dialog sends openRed, and its reply goes to redOpenListener. Asking for
     * info closes the dialog and opens the info screen.
     */
    IRedListener redDialogListener = new IRedListener() {
        @Override
        public void onOpenRed(RedData data) {
            openRed(data.getRedId());
        }

        @Override
        public void onShowRedInfo(RedData data) {
            redDialog.dismiss();
            ChatRouter.INSTANCE.openRedInfo(GroupMessageActivity.this, data, 0);
        }
    };
    /**
     * Holds 113 or 114 depending on which red action was tapped last.
     */
    int redType;
    /**
     * Created lazily by whichever red listener first needs it, and reused afterwards.
     */
    RedDialog redDialog;
    /**
     * Handles replies to requestRed. Replies whose original message tag is not this activity's
     * unique id are ignored.
     */
    HttpMessageListener redSendListener = new HttpMessageListener(1014023) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {

            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(GroupMessageActivity.this, responsedMessage.getErrorString());
                return;
            }
            if (!(responsedMessage instanceof IRedResMessage)) {
                return;
            }
            if (responsedMessage.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }

            RedData data = ((IRedResMessage) responsedMessage).getData();
            // For 114 the info screen always opens. For other types, status 0 or 3 loads the data
            // into the shared dialog, and any other status opens the info screen.
            if (redType == 114) {
                ChatRouter.INSTANCE.openRedInfo(GroupMessageActivity.this, data, 0);

            } else {
                if (data.getStatus() == 0 || data.getStatus() == 3) {
                    if (redDialog == null) {
                        redDialog = new RedDialog(GroupMessageActivity.this, redDialogListener);
                        redDialog.setCanceledOnTouchOutside(true);
                    }
                    redDialog.setRedData(data);
                } else {
                    ChatRouter.INSTANCE.openRedInfo(GroupMessageActivity.this, data, 0);
                }
            }

        }
    };
    /**
     * Handles replies to openRed, with the same error, type and tag checks as redSendListener.
     */
    HttpMessageListener redOpenListener = new HttpMessageListener(1014024) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responsedMessage) {

            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(GroupMessageActivity.this, responsedMessage.getErrorString());
                return;
            }
            if (!(responsedMessage instanceof IRedResMessage)) {
                return;
            }
            if (responsedMessage.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }

            RedData data = ((IRedResMessage) responsedMessage).getData();

            // Status 2 or 3 loads the data into the dialog. Any other status closes the dialog if
            // it exists and opens the info screen.
            if (data.getStatus() == 2 || data.getStatus() == 3) {
                if (redDialog == null) {
                    redDialog = new RedDialog(GroupMessageActivity.this, redDialogListener);
                    redDialog.setCanceledOnTouchOutside(true);
                }
                redDialog.setRedData(data);
            } else {
                if (redDialog != null) {
                    redDialog.dismiss();
                }
                ChatRouter.INSTANCE.openRedInfo(GroupMessageActivity.this, data, 0);
            }

        }
    };

    /**
     * Launch helper. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance, and
     * onNewIntent handles a reused instance. NEW_TASK is added only for non-Activity contexts,
     * which Android requires when starting from outside an activity.
     */
    public static void start(Context context, GroupChatData data) {
        Intent intent = new Intent(context, GroupMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_DATA, data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_hold);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates messageView before initData calls setData on it, and
        // initVoice runs last to give the view its voiceManager.
        super.onCreate(savedInstanceState);

        initView();
        initData(savedInstanceState);
        registerListeners();
        initVoice();
    }

    /**
     * Rereads the new intent through initData(null). This rebuilds the models and atModel and
     * restarts the latest load, while the view and listeners stay as they are.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice playback follows the activity lifecycle through the shared VoiceManager; onResume
        // and onDestroy forward in the same way.
        voiceManager.onActivityPause(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        voiceManager.onActivityResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voiceManager.onActivityDestroy(this);
        // Clears the open group id when this instance is destroyed.
        currentGroupId = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isPostOpen returns true, back is consumed here and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (messageView.isPostOpen()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only voteListener is registered with an explicit command, because it was constructed with 0.
     */
    private void registerListeners() {
        registerListener(loadListener);
        registerListener(pollingListener);
        registerListener(memberRefreshListener);
        registerListener(1014014, voteListener);
        registerListener(refreshListener);
        registerListener(messageMoveListener);
        registerListener(redSendListener);
        registerListener(redOpenListener);
    }

    /**
     * Called with the saved state from onCreate and with null from onNewIntent, so a new intent
     * always reads the intent extra. Each call makes fresh models with this activity's unique id
     * and publishes gId in currentGroupId. It then starts the latest load, whose reply arrives in
     * loadListener.
     */
    private void initData(Bundle bundle) {
        messageModel = new GroupMessageModel(this);
        opModel = new GroupOpModel();
        messageModel.setUniqueId(getUniqueId());
        opModel.setUniqueId(getUniqueId());
        if (bundle != null) {
            groupData = (GroupChatData) bundle.getSerializable(EXTRA_DATA);
        } else {
            groupData = (GroupChatData) getIntent().getSerializableExtra(EXTRA_DATA);
        }
        currentGroupId=groupData.gId;
        messageView.setData(groupData);
        messageModel.setGroupChat(groupData);
        messageModel.loadLatestMessages();

        atModel = new GroupAtModel(groupData);
        // If bit 4 of mMsgStatus is set, respondGroupRequest runs once. The bit is cleared first
        // and the changed group queued, so a later initData skips it; for example, 6 becomes 2.
        if ((groupData.mMsgStatus & 4) != 0) {
            groupData.mMsgStatus &= ~4;
            opModel.respondGroupRequest(groupData);
            SendQueueManager.getInstance().enqueueGroupMessage(groupData, null);
        }
    }

    private void initView() {
        messageView = new GroupMessageView(this);
        setContentView(messageView.getView());

        // The view reports message-item taps to viewClickListener and title-bar taps to this
        // activity's onClick.
        messageView.setDareClickListener(viewClickListener);
        messageView.setPostHandler(postHandler);
        messageView.setClickListener(this);
        messageView.setScrollToTopListener(scrollTopListener);
        messageView.addTextWatcher(textWatcher);

        menuDialog = new GroupMessageMenuDialog(this);

    }

    /**
     * Attaches this activity to the shared VoiceManager instance and gives the view the same
     * manager.
     */
    public void initVoice() {
        voiceManager = VoiceManager.getInstance();
        voiceManager.attachActivity(this);
        messageView.setVoiceManager(voiceManager);
    }

    @Override
    public void onClick(View v) {
        if (v == messageView.getGroupInfoButton()) {
            // A group with gStatus 8 cannot be opened or left from here; only a toast is shown.
            if (groupData.gStatus == 8) {
                BdUtilHelper.showToast(GroupMessageActivity.this, "群已经解散或者你已被移出本群");
                return;
            }

            // For gType 1 or 2, a confirm dialog removes the user's own membership by gUId, drops
            // the chat from GroupMessageManager and finishes. Other types open the group info
            // screen and retitle the view when it returns code -1.
            if (groupData.gType == 1 || groupData.gType == 2) {
                DialogHelper.showOkDialogWithTitle(this, false, null, "确定要退出并删除本群吗", new Runnable() {
                    @Override
                    public void run() {
                        opModel.removeMembers(groupData, String.valueOf(groupData.user.userGroup.gUId));
                        GroupMessageManager.getInstance().removeChat(groupData.gId);
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "group_dare_exit");
                        finish();
                    }
                });
            } else {
                ChatRouter.INSTANCE.openGroupInfo(this, groupData).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onResult((BBResult) o);
                    }

                    public void onResult(BBResult<String> objectBBResult) throws Exception {
                        if (objectBBResult.getCode() == -1) {
                            messageView.setTitle(objectBBResult.getData());

                        }
                    }
                });
            }

        } else if (v == messageView.getBackButton()) {

            messageView.hidePostPanel();
            // finish runs 200 ms after the panel is hidden rather than immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);

        } else if (v == messageView.getApplyTitleView()) {
            // Opens the manager screen and clears bit 2 of mMsgStatus before redrawing; for
            // example, 6 becomes 4.
            ChatRouter.INSTANCE.openGroupManager(GroupMessageActivity.this, groupData);
            groupData.mMsgStatus &= ~2;
            messageView.setData(groupData);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any ACTION_UP or ACTION_OUTSIDE anywhere on the screen dismisses the post tools. The
        // event is then dispatched normally.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                messageView.dismissPostTools();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {

        // A result is returned only when the current user is the group's master. It is RESULT_OK
        // with mem_num = maleNum + femaleNum; for example, 3 + 4 sends 7.
        if (groupData != null && groupData.masterUser != null && groupData.masterUser.isSelf != 0) {
            int num = groupData.maleNum + groupData.femaleNum;
            Intent data = new Intent();
            data.putExtra("mem_num", num);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
        overridePendingTransition(R.anim.activity_hold_alpha, R.anim.activity_left_right);
    }

    /**
     * A non-master gets a two-button dialog offering a vote. The master gets a confirm naming
     * selectedMsg's user. Both paths end in kickMember.
     */
    final void showKickDialog() {
        if (groupData.masterUser.isSelf == 0) {
            DialogHelper.showTwoButtonDialog(this, false, null,
                    "踢人需要其它成员支持你，你可以匿名发起一个踢人投票",
                    new Runnable() {
                        @Override
                        public void run() {
                            kickMember();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, "发起投票", "取消");

        } else {
            DialogHelper.showDialog(this, null, String.format("你确定要将@%s 踢出本群吗？", selectedMsg.msgUser.userBase.nickName), new Runnable() {
                @Override
                public void run() {
                    kickMember();
                }
            });
        }
    }

    /**
     * A non-master starts a vote of type 0, and the master removes the member by gUId. Both depend
     * on selectedMsg set by an avatar tap.
     */
    final void kickMember() {
        if (groupData.masterUser.isSelf == 0) {
            opModel.voteMember(groupData, selectedMsg, 0);
        } else if (selectedMsg.msgUser != null) {
            opModel.removeMembers(groupData, String.valueOf(selectedMsg.msgUser.userGroup.gUId));
        }
    }

    /**
     * Returns false only when the summon limit or a frequency counter blocks the post; all other
     * paths return true. Every action except 7 ends with a refresh and scroll. Video refreshes in
     * recordVideo's callback instead.
     */
    final boolean handlePost() {
        switch (postAction) {
            case 5:
                // A canSummon of 0 blocks summoning. Otherwise a confirm dialog sends postText as
                // the summon.
                if (groupData.user.userGroup.canSummon == 0) {
                    BdUtilHelper.showToast(GroupMessageActivity.this, "每天只能发起1次召唤！");
                    return false;
                }
                DialogHelper.showTwoButtonDialog(GroupMessageActivity.this, true, null, getResources().getString(R.string.group_new_member_call_remind), new Runnable() {
                    @Override
                    public void run() {
                        messageModel.sendSummon(postText);
                    }
                }, null, "发起召唤", getResources().getString(R.string.cancel));
                MobclickAgent.onEvent(TbadkApplication.getInstance(), "host_call_member");
                break;

            case 0:
                int eid = 0;
                // For text posts, postData carries an Integer id. Id 5 takes the question path,
                // limited by mZXHNum in the same way mTXNewMemNum limits action 2 in
                // viewClickListener.
                if (postData != null && postData instanceof Integer) {
                    eid = (Integer) postData;
                }
                if (eid == 5) {
                    if (groupData.mZXHNum >= 1) {
                        BdUtilHelper.showToastRes(GroupMessageActivity.this, R.string.group_zxh_frequency);
                        return false;
                    }
                    groupData.mZXHNum++;
                    SendQueueManager.getInstance().enqueueGroupMessage(groupData, null);
                    QuestionManager.getInstance().loadQuestion(4, new QuestionManager.QuestionCallBack() {
                        @Override
                        public void onQuestionLoaded(QuestionData data) {
                            messageModel.sendQuestion(3, data);
                            messageView.setData(groupData);
                        }
                    });

                    messageView.hidePostPanel();
                    messageView.scrollToLatestIfNear();
                    // Returns early because the panel and scroll were already handled, and the
                    // question send happens in the callback.
                    return true;
                }

                messageView.hidePostPanel();
                // If atModel finds member ids in the text, the text goes to those members;
                // otherwise it is sent as a normal group text.
                String memId = atModel.extractGroupIds(postText);
                if (StringHelper.isNotEmpty(memId)) {
                    messageModel.sendTextToUser(postText, memId);
                    MobclickAgent.onEvent(TbadkApplication.getInstance(), "group_at");
                } else {
                    messageModel.sendTextMessage(postText, postAction);
                }

                break;
            case 1:
                // Sends the image picked through the Intent in postData. On an exception the panel
                // stays open, because hidePostPanel comes after the send.
                try {
                    messageModel.sendImageFromIntent((Intent) postData);
                    messageView.hidePostPanel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // postData holds the recording time. A null or non-Integer value throws, the
                    // exception is caught, and nothing is sent.
                    int time = (Integer) postData;
                    messageModel.sendVoice(postText, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                // Limited by mTXHostNum in the same way as the other counters: one use, then only
                // toasts.
                if (groupData.mTXHostNum >= 1) {
                    BdUtilHelper.showToastRes(GroupMessageActivity.this, R.string.group_tx_host_frequency);
                    return false;
                }
                groupData.mTXHostNum++;
                SendQueueManager.getInstance().enqueueGroupMessage(groupData, null);

                MobclickAgent.onEvent(TbadkApplication.getInstance(), "tx_host");

                QuestionManager.getInstance().loadQuestion(4, new QuestionManager.QuestionCallBack() {

                    @Override
                    public void onQuestionLoaded(QuestionData data) {
                        messageModel.sendQuestionToOwner(data);
                        messageView.setData(groupData);
                        messageView.scrollToLatestIfNear();
                    }
                });
                messageView.hidePostPanel();
                break;
            case 7:
                // Action 7 opens the video recorder. The send and refresh happen only when it
                // returns, which is why the final refresh skips this action.
                recordVideo();
                break;
            case 8:
                messageModel.takePhoto();
                messageView.hidePostPanel();
                break;
            case 3:
                // postData must be an ExpressItemData here; the cast is not checked.
                messageModel.sendExpression((ExpressItemData) postData);
                break;
            case 11:
                forwardSendData();
                break;
            default:
                break;
        }
        if (postAction != 7) {
            messageView.setData(groupData);
            messageView.scrollToLatestIfNear();
        }
        return true;
    }

    /**
     * Builds SendData from the model and opens the send-coin screen. subscribe() is called with no
     * consumer, so the result is ignored.
     */
    private void forwardSendData() {
        SendData data = messageModel.createSendData();
        ChatRouter.INSTANCE.openSendCoin(GroupMessageActivity.this, data).subscribe();
    }

    /**
     * Sends a video only when the recorder returns code -1 with a non-null videoPath, together
     * with its playTime.
     */
    private void recordVideo() {
        ChatRouter.INSTANCE.openVideoRecord(GroupMessageActivity.this).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onResult((BBResult) o);
            }

            public void onResult(BBResult<VideoRecord> objectBBResult) throws Exception {
                if (objectBBResult.getCode() != -1) {
                    return;
                }
                if (objectBBResult.getData().videoPath == null) {
                    return;
                }
                sendVideo(objectBBResult.getData().videoPath, objectBBResult.getData().playTime);

                messageView.setData(groupData);
                messageView.scrollToLatestIfNear();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view sees every result first. The pending post is retried only when request 34
        // returns RESULT_OK.
        messageView.handleActivityResult(requestCode, resultCode, data);

        // 34: returned from completing the profile, retry the pending post
        if (resultCode == Activity.RESULT_OK && requestCode == 34) {
            handlePost();
        }

    }

    /**
     * Hides the panel only after the model accepts the path; on an exception the error is printed
     * and the panel stays open.
     */
    private void sendVideo(String path, int length) {
        if (path == null) {
            return;
        }
        try {
            messageModel.sendVideoFromPath(path, length);
            messageView.hidePostPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply goes to redSendListener. Unlike openRed, this calls MessageManager.removeMessage
     * with this activity's unique id before sending.
     */
    private void requestRed(String redId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1014023);
        message.addParam("redId", redId);
        MessageManager.getInstance().removeMessage(getUniqueId());
        sendMessage(message);
    }

    /**
     * The reply goes to redOpenListener; redId is the int from RedData.getRedId.
     */
    private void openRed(int redId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1014024);
        message.addParam("redId", redId);
        sendMessage(message);
    }

    /**
     * Readable from any class. It holds the gId set by the latest initData, and is 0 before any
     * instance starts or after onDestroy.
     */
    public static long currentGroupId;
}
