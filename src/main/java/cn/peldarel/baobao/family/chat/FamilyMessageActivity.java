/*
 * Runs the family chat screen: it takes a FamilyChatData from the saved state or launch intent,
 * builds a FamilyMessageView for display and a FamilyMessageModel for loading and sending, and
 * wires list clicks, the input box and the post panel to them. A Handler loop polls the server
 * with request 1030010. Each response queues the next check, saves the returned chats and asks the
 * model for newer messages, whose results come back through the 2021000 listener and go into the
 * view. Posts from the input panel are kept in three fields and routed by type in processPost,
 * after a profile-completion gate that can defer them until onActivityResult. Red-envelope taps
 * send 1030018, and the open and refuse responses drive a shared RedDialog.
 */
package cn.peldarel.baobao.family.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.data.ExpressItemData;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsg;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.ImageInfo;
import cn.peldarel.adk.data.MarketingContent;
import cn.peldarel.adk.data.MsgLiveBtnData;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.adk.data.RedContent;
import cn.peldarel.adk.data.RedData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.data.VideoRecord;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.webview.WebviewHandler;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.msg.message.IRedResMessage;
import cn.peldarel.baobao.common.widget.ImageWallShower;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.family.chat.widget.FamilyVoiceMessageItemView;
import cn.peldarel.baobao.family.data.FamilyAtModel;
import cn.peldarel.baobao.family.db.FamilyMessageDao;
import cn.peldarel.baobao.family.info.FamilyInfoActivity;
import cn.peldarel.baobao.family.message.FamilyLoadRequestMessage;
import cn.peldarel.baobao.family.message.FamilyLoadResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyMsgResponsedMessage;
import cn.peldarel.baobao.group.chat.GroupFirstEnterDialog;
import cn.peldarel.baobao.personal.profile.ProfileConfig;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.baobao.questions.QuestionManager;
import cn.peldarel.baobao.red.IRedListener;
import cn.peldarel.baobao.red.RedDialog;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for one family conversation; it is also the click listener for the info and back
 * buttons, set in initView.
 */
public class FamilyMessageActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Id of the family on screen, set in loadData and reset to 0 in onDestroy; requestNewMessages,
     * removeMember and the 1012 event check read it. Being static, one value is shared by every
     * instance of this class.
     */
    public static long familyId = 0;
    /**
     * Conversation data from the saved bundle or the intent extra "data"; loadData finishes the
     * activity when it is null, so later code mostly reads it without a null check.
     */
    FamilyChatData chatData;

    /**
     * Poll delay in milliseconds, set by startPolling from the sync config or to 1000 by default.
     */
    long refreshInterval;
    /**
     * Time of the last poll request or background skip; the handler measures the elapsed interval
     * from it.
     */
    long lastRefreshTime = 0;
    /**
     * Set by finish and onDestroy so that poll responses and red-envelope taps stop queuing
     * further checks.
     */
    boolean isFinishing = false;
    FamilyMessageModel model = null;
    VoiceManager voiceManager = null;
    FamilyMessageView view = null;
    private GroupFirstEnterDialog firstEnterDialog = null;
    /**
     * Drives polling with two codes: 1 checks whether refreshInterval has passed since
     * lastRefreshTime, 2 performs the poll. The loop is re-armed outside this callback, when a
     * 1030010 response arrives or acceptRed queues a check.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long now = System.currentTimeMillis();
                    // If the clock moved backwards the elapsed time would be negative and the wait
                    // would exceed one interval, so the timestamp is clamped to now.
                    if (lastRefreshTime > now) {
                        lastRefreshTime = now;
                    }
                    // Too early, so the check is requeued for the remainder: with refreshInterval
                    // 1000 and a refresh 300 ms ago, the next check runs 700 ms later.
                    // removeMessages first keeps a single pending check.
                    if (now - lastRefreshTime < refreshInterval) {
                        long newInterval = refreshInterval
                                - (now - lastRefreshTime);
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, newInterval);
                    } else {
                        // The interval has passed; dropping any queued 2 first prevents two polls
                        // in a row.
                        handler.removeMessages(2);
                        handler.sendEmptyMessage(2);
                    }
                    break;

                case 2:
                    // In the background no request is sent; the timestamp moves forward and a
                    // check is queued one interval later, so the loop keeps ticking until the app
                    // is in front again.
                    if (ActivityStateManager.getInstance().isBackground()) {
                        lastRefreshTime = System.currentTimeMillis();
                        handler.sendEmptyMessageDelayed(1, refreshInterval);
                    } else {
                        // Only the request goes out here; the next check is queued by
                        // messageListener when the response arrives.
                        requestNewMessages();
                        lastRefreshTime = System.currentTimeMillis();

                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Starts the poll loop: resets the timestamp, takes familyMsgPTime when both the sync data and
     * its conf exist (else 1000 ms), clears every pending handler message and callback, and sends
     * code 2 for an immediate poll. onCreate calls it after registerListeners, so the 1030010
     * listener is in place before the first response.
     */
    public void startPolling() {
        lastRefreshTime = System.currentTimeMillis();
        SyncextData syncdata = StategyManager.getInstance().getSyncData();
        refreshInterval = syncdata != null && syncdata.conf != null
                ? syncdata.conf.familyMsgPTime
                : 1000;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(2);
    }



    /**
     * Message whose sender was last tapped; the member menu callbacks read this field when an
     * option is picked, not the message the menu was built for.
     */
    FamilyMsgData selectedMsg;
    /**
     * Handles taps on list items. The view stores the message under tag_data and an action code
     * under tag_type; code 0 acts on the message's own mType, the other codes are actions such as
     * sender taps, resend, report, links and red envelopes.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FamilyMsgData tag = (FamilyMsgData) v.getTag(R.id.tag_data);
            Integer i = (Integer) v.getTag(R.id.tag_type);

           // A missing type tag falls back to 0, the content action.
           int what = i == null ? 0 : i;
            if (tag == null) {
                return;
            }
            switch (what) {
                case 0:
                    switch (tag.mType) {
                        // Already viewed timed images only get a toast citing contentTimeOut
                        // seconds and are not reopened.
                        case 106:
                            // bit 2: the timed image has already been viewed
                            if((tag.readStatus& 2)!=0){
                                BdUtilHelper.showToast(FamilyMessageActivity.this,"你已经看过，对方只允许看"+tag.contentTimeOut+"秒");
                                return;
                            }
                            view.showMessageImage(v, tag);
                            break;
                        // Type 102 shows the content as a single-item image wall, keyed by the
                        // message id.
                        case 102:
                            ImageWallShower shower = new ImageWallShower(
                                    FamilyMessageActivity.this);
                            LinkedList<ImageInfo> infos = new LinkedList<>();
                            infos.add(new ImageInfo(tag.content,"mId",String.valueOf(tag.mId)));
                            shower.show(infos, 1);
                            break;
                        // Type 103 plays voice: the item view is read from the default tag, the
                        // lowest readStatus bit (value 1) is set after playback starts, the list
                        // is redrawn, and the updated message is written to the database under
                        // this family's id.
                        case 103:
                            MobclickAgent.onEvent(TbadkApplication.getInstance(),"group_voice_play");
                            FamilyVoiceMessageItemView iv = (FamilyVoiceMessageItemView) v.getTag();
                            voiceManager.play(iv);
                            tag.readStatus |= 1;
                            view.clearMessages();
                            FamilyMessageDao.updateMessage(chatData.fId, tag);
                            break;

                        default:
                            break;
                    }
                    break;

                // Sender tap: selectedMsg keeps the message for the menu callbacks. A non-zero
                // isSelf opens the profile directly; otherwise the member menu appears.
                case 1:
                    //群成员点击事件
                    selectedMsg = tag;
                    if (selectedMsg == null || selectedMsg.user == null) {
                        return;
                    }
                    if (selectedMsg.user.isSelf != 0) {
                        ProfileRouter.INSTANCE.openDetails(FamilyMessageActivity.this, new ProfileJumpData(selectedMsg.user, ProfileConfig.typeH));
                        return;
                    } else {
                        showMemberMenu(selectedMsg.user);
                    }


                    break;

                // Code 5 passes this message to model.sendFamilyMessage and redraws the list.
                case 5:
                    model.sendFamilyMessage(tag);
                    view.clearMessages();
                    break;

                // Code 6 shows the report list; picking any of the first three items (index 0 to
                // 2) brings up a tip dialog.
                case 6:
                    DialogHelper.showListDialog(FamilyMessageActivity.this, "举报", getResources().getStringArray(R.array.chat_report_items), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which <= 2) {
                                DialogHelper.showDialog(FamilyMessageActivity.this, null, getString(R.string.chat_report_tip), new Runnable() {
                                    @Override
                                    public void run() {
                                        if (tag == null) {
                                            return;
                                        }

                                    }
                                });

                            }
                        }
                    });
                    break;
                // Code 115 parses the content as MarketingContent and opens its url in the web
                // view.
                case 115:
                    WebviewHandler.open(FamilyMessageActivity.this, BBJsonUtil.fromJson(tag.content, MarketingContent.class).url);
                    break;
                // Code 121 parses the content as MsgLiveBtnData and posts EventBus message 3001
                // with zId as payload and arg 8 for whichever subscriber handles it.
                case 121:
                    MsgLiveBtnData data = BBJsonUtil.fromJson(tag.content, MsgLiveBtnData.class);
                    EventBusMessage message = new EventBusMessage(3001, FamilyMessageActivity.this);
                    message.payload = data.zId;
                    message.arg = 8;
                    EventBus.getDefault().post(message);
                    break;
                // Codes 113 and 114 both open a red envelope by its redId; redType records which
                // was tapped so redOpenListener can branch on the response.
                case 113:
                   redType = 113;
                    acceptRed(BBJsonUtil.fromJson(tag.content, RedContent.class).redId);
                    break;
                case 114:
                    redType = 114;
                    acceptRed(BBJsonUtil.fromJson(tag.content, RedContent.class).redId);
                    break;
                default:
                    break;
            }
        }
    };
    /*************
     * INPUT MESSAGE
     ***************/

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        // Whenever the text contains an @, the at-model's loaded flag is taken; before loadData
        // has set chatData the change is ignored.
        @Override
        public void afterTextChanged(Editable s) {
            if (chatData == null) {
                return;
            }
            if (s.length() > 0) {
                String str = s.toString();
                if (str.contains("@")) {
                    if (atModel != null) {
                        atModel.takeLoadedFlag();
                    }
                }
            }
        }
    };
    /**
     * Tracks users inserted with @ for the current chat; loadData creates it and processPost
     * resolves mentions through it.
     */
    FamilyAtModel atModel = null;
/************
 * LOAD_STATE
 *************/

    boolean firstLoaded = false;
    /**
     * Receives model load results (2021000). The mLoadMode of the original
     * FamilyLoadRequestMessage picks the follow-up: 0 refreshes the whole list, 1 scrolls to the
     * bottom only when already near it, 2 scrolls to the message in mCur.
     */
    private CustomMessageListener loadListener = new CustomMessageListener(
            2021000) {
        @Override
        public void onMessage(CustomResponsedMessage<?> resMessage) {
            handleLoadResponse(resMessage);
        }

        public void handleLoadResponse(CustomResponsedMessage<?> resMessage) {
            if (resMessage.hasError()) {
                BdUtilHelper.showToast(FamilyMessageActivity.this,
                        resMessage.getErrorString());
                return;
            }
            FamilyLoadRequestMessage orgin = (FamilyLoadRequestMessage) resMessage
                    .getOrginalMessage();
            FamilyLoadResponsedMessage data = (FamilyLoadResponsedMessage) resMessage;
            // This local shadows the chatData field; only the view receives it, and the field
            // keeps its own object.
            FamilyChatData chatData = data.getData();
            view.setData(chatData);
            if (orgin.mLoadMode == 0) {
                view.refreshList();
                // After the first mode-0 load one older page is requested; firstLoaded limits this
                // to once per activity instance, even across onNewIntent.
                if (!firstLoaded) {
                    firstLoaded = true;
                    model.loadOlderMessages();
                }
            } else if (orgin.mLoadMode == 1) {
                view.scrollToBottomIfNear();
            } else if (orgin.mLoadMode == 2) {
                FamilyMsgData cur = data.mCur;
                if (cur != null) {
                    view.scrollToMessage(cur);
                }
            }
        }
    };

    /********************
     * POST MESSAGE
     *********************/
    int postType = 0;
    /**
     * postType, postContent and postObject hold the last post from the panel; handlePostMessage
     * sets them and processPost reads them, either at once or after the profile flow returns with
     * request code 34.
     */
    Object postObject = null;
    String postContent;

    /**
     * Reaching the top of the list pages in older messages.
     */
    private BdListView.OnScrollToTopListener scrollToTopListener = new BdListView.OnScrollToTopListener() {
        @Override
        public void onScrollToTop() {
            model.loadOlderMessages();
        }
    };
    private IPostHandler postHandler = new IPostHandler() {

        @Override
        public void onPostStateChanged(int newState) {
        }

        // Stores the post and runs pollTask synchronously; it returns true whether the post goes
        // out now or waits for profile completion.
        @Override
        public boolean handlePostMessage(int type, String content, Object value) {
            postType = type;
            postContent = content;
            postObject = value;
            pollTask.run();
            return true;
        }
    };
    /**
     * Gate before sending: while the profile needs completing, EventBus message 2003 with request
     * code 34 is posted and the stored post waits; otherwise it is sent right away.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (UserHelper.INSTANCE.getNeedsProfileCompletion()) {
                 // the result comes back through onActivityResult with request code 34
                 EventBusMessage message = new EventBusMessage(2003,
                        FamilyMessageActivity.this, 34);
                 EventBus.getDefault().post(message);
            } else {
                processPost();
            }
        }
    };

    /**
     * Sends the stored post by postType and returns false only when a frequency or daily limit
     * blocks it. Types: 1 image intent, 0 text (with the interval-5 case), 2 voice with its
     * length, 3 expression, 8 system message, 5 summon after confirmation, 6 question, 7 video, 11
     * the send-coin screen with red-envelope data.
     */
    final boolean processPost() {
        switch (postType) {
            case 1:
                try {
                    // A failed cast or send is caught and logged here, and then the post state is
                    // not reset.
                    Intent inti = (Intent) postObject;
                    model.sendImage(inti);
                    view.resetPostState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 0:
                int interval = 0;
                // Text posts may carry an Integer in postObject; anything else leaves interval at
                // 0.
                if (postObject != null && postObject instanceof Integer) {
                    interval = (Integer) postObject;
                }
                // Interval 5 sends no text: it goes through only while mZXHNum is below 1, then
                // increments it, so a second attempt on the same chatData gets a toast and false.
                if (interval == 5) {
                    if (chatData.mZXHNum >= 1) {
                        BdUtilHelper.showToastRes(this, R.string.group_zxh_frequency);
                        return false;
                    }
                    chatData.mZXHNum++;
                    view.resetPostState();
                    view.refreshList();
                    return true;
                }
                view.hidePostLayout();
                // A non-empty result from resolveAtUids routes the text through sendAtText with
                // that string; an empty result sends it as plain text.
                String str = atModel.resolveAtUids(postContent);
                if (StringHelper.isNotEmpty(str)) {
                    model.sendAtText(postContent, str);
                    MobclickAgent.onEvent(TbadkApplication.getInstance(),"family_at");
                } else {
                    model.sendText(postContent, postType);
                }

                break;

            case 2:
                try {
                    // The voice length comes as an Integer in postObject; a failed cast is logged
                    // and nothing is sent.
                    int ms = (Integer) postObject;
                    model.sendVoice(postContent, ms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                ExpressItemData data = (ExpressItemData) postObject;
                model.sendExpression(data);
                break;

            case 8:
                model.sendSystemMessage();
                view.resetPostState();
                break;

            case 5:
                // canSummon 0 blocks the summon with a toast. Otherwise a two-button dialog asks
                // first and sendDestroyableText runs only on confirmation, while the analytics
                // event fires as soon as the dialog is shown.
                if (chatData.user.userGroup.canSummon == 0) {
                    BdUtilHelper.showToast(FamilyMessageActivity.this, "每天只能发起1次召唤！");
                    return false;
                }
                DialogHelper.showTwoButtonDialog(FamilyMessageActivity.this, true, null, getResources().getString(R.string.group_new_member_call_remind), new Runnable() {
                             @Override
                             public void run() {
                                 model.sendDestroyableText(postContent);
                             }
                         }, null, "发起召唤",
                        getResources().getString(R.string.cancel));
                MobclickAgent.onEvent(TbadkApplication.getInstance(),"host_call_member");
                break;
            case 6:

                // A question post is allowed only while mTXHostNum is below 1; otherwise a toast
                // is shown and false returned.
                if(chatData.mTXHostNum>=1){
                    BdUtilHelper.showToastRes(this, R.string.group_tx_host_frequency);
                    return false;
                }

                MobclickAgent.onEvent(TbadkApplication.getInstance(),"tx_host");

                // Question loading is asynchronous: the post state resets at once, and the list is
                // pushed again after the question arrives and is sent.
                QuestionManager.getInstance()
                        .loadQuestion(4, new QuestionManager.QuestionCallBack() {
                            @Override
                            public void onQuestionLoaded(QuestionData question) {
                                model.sendQuestion(question);
                                view.setData(chatData);
                                view.refreshList();
                            }
                        });
                view.resetPostState();

                break;

            case 7:
               // The recorder result arrives later and refreshes the list itself, which is why the
               // shared refresh below skips type 7.
               recordVideo();
                break;

            case 11:
                forwardMessage();
                break;
            default:
                break;
        }
        // Every type that reaches here except 7, the default case included, pushes chatData to the
        // view and redraws.
        if (postType != 7) {
            view.setData(chatData);
            view.refreshList();
        }
        return true;
    }


    /**
     * Handles poll responses (1030010). The next check is queued before any validation, so failed
     * or empty responses also keep the loop going until the screen finishes.
     */
    private HttpMessageListener messageListener = new HttpMessageListener(1030010) {

        @Override
        public void onMessage(HttpResponsedMessage resMessage) {
            handleFamilyMessages(resMessage);
        }

        public void handleFamilyMessages(HttpResponsedMessage responsedMessage) {
            if (!isFinishing) {
                handler.sendEmptyMessageDelayed(1, refreshInterval);
            }
            if (!(responsedMessage instanceof FamilyMsgResponsedMessage)) {
                return;
            }
            FamilyMsg familyMsg = ((FamilyMsgResponsedMessage) responsedMessage).getData();
            if (familyMsg == null) {
                return;
            }
            try {
                // An empty family list means nothing new, and the stored last message id stays as
                // it was.
                if (familyMsg.familyList == null || familyMsg.familyList.family == null || familyMsg.familyList.family.size() <= 0) {
                    return;
                }
                // Chats are saved and the last message id advanced before the model loads newer
                // messages, so the next poll sends the new lastMId.
                FamilyMessageManager.getInstance().saveChats(familyMsg.familyList.family);
                BBAccountMananger.getInstance().setLastFmMid(familyMsg.lastMId);
                model.loadNewerMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /*********************
     * FAMILY UPDATE
     *************************/


    private CustomMessageListener familyUpdateListener = new CustomMessageListener(2008002) {

        @Override
        public void onMessage(CustomResponsedMessage<?> resMessage) {
            handleMessage(resMessage);
        }

        public void handleMessage(CustomResponsedMessage<?> responsedMessage) {
        }
    };

    /**
     * Member changes (2007003) and member list updates (2017002) both call view.clearMessages, the
     * same call made after a voice message is marked read.
     */
    private CustomMessageListener memberRefreshListener = new CustomMessageListener(2007003) {
        @Override
        public void onMessage(CustomResponsedMessage<?> resMessage) {
            handleMessage(resMessage);
        }

        public void handleMessage(CustomResponsedMessage<?> responsedMessage) {
            view.clearMessages();
        }
    };
    private CustomMessageListener memberListListener = new CustomMessageListener(2017002) {
        @Override
        public void onMessage(CustomResponsedMessage<?> resMessage) {
            handleMessage(resMessage);
        }

        public void handleMessage(CustomResponsedMessage<?> responsedMessage) {
            view.clearMessages();
        }
    };

    /**
     * Message 2007004 resets the input panel's post layout.
     */
    private CustomMessageListener clearListener = new CustomMessageListener(2007004) {

        @Override
        public void onMessage(CustomResponsedMessage<?> resMessage) {
            handleMessage(resMessage);
        }

        public void handleMessage(CustomResponsedMessage<?> responsedMessage) {

            view.resetPostLayout();

        }

    };


    /**
     * Opens the chat with chatData as the serializable extra "data". CLEAR_TOP clears any
     * activities above an existing instance in the task; a context that is not an activity needs
     * NEW_TASK, and only an activity can apply the slide-in transition.
     */
    public static void launch(Context context, FamilyChatData chatData) {
        Intent i = new Intent(context, FamilyMessageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("data", chatData);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_hold);
        }
    }

    /**
     * Order matters: the view must exist before loadData hands it the chat, listeners are
     * registered before polling sends its first request, and initVoice sets the manager used by
     * item clicks, onPause and onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData(savedInstanceState);
        registerListeners();
        initVoice();
        startPolling();
        EventBus.getDefault().register(this);
    }


    /**
     * Replaces the intent and reloads from its extra; loadData builds a new model and at-model for
     * that chat, while polling and listeners keep running, and the next poll uses the updated
     * static familyId.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadData(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice playback pauses when the screen leaves the foreground and resumes in onResume.
        voiceManager.pause(this, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        voiceManager.resume(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        voiceManager.release(this);
        // Marking finishing and clearing the handler ends the poll loop; a late 1030010 response
        // then does not queue another check.
        isFinishing = true;
        handler.removeCallbacksAndMessages(null);
        // The static id returns to 0 once the screen is destroyed.
        familyId = 0;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back is consumed and ignored while the post panel is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && view.isPostShown()) {
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Registers the nine listener fields with the base activity. The red-envelope and
     * remove-member handlers also compare the original request's tag with getUniqueId.
     */
    private void registerListeners() {
        registerListener(loadListener);

        registerListener(familyUpdateListener);
        registerListener(messageListener);
        registerListener(redRefuseListener);
        registerListener(redOpenListener);
        registerListener(memberRefreshListener);

        registerListener(memberListListener);
        registerListener(clearListener);
        registerListener(removeMemberListener);
    }


    /**
     * Builds a fresh model bound to this screen's unique id, then reads chatData from the saved
     * state if given, else from the intent. With no chat the activity finishes and returns early,
     * before familyId, the view data, the model's chat and atModel are set.
     */
    private void loadData(Bundle savedInstanceState) {
        model = new FamilyMessageModel(this);
        model.setUniqueId(getUniqueId());
        if (savedInstanceState != null) {
            chatData = (FamilyChatData) savedInstanceState.getSerializable("data");
        } else {
            chatData = (FamilyChatData) getIntent().getSerializableExtra("data");
        }
        if (chatData == null) {
            finish();
            return;
        }
        // Polling and removeMember read the family id from this static field.
        familyId = chatData.fId;
        view.setData(chatData);
        model.setChat(chatData);
        model.loadHistory();
        atModel = new FamilyAtModel(chatData);
    }

    /**
     * Creates the view and connects it to the listeners above; it must run before loadData, which
     * calls view.setData.
     */
    private void initView() {
        view = new FamilyMessageView(this);
        setContentView(view.getView());

        view.setItemClickListener(itemClickListener);
        view.setPostHandler(postHandler);
        view.setClickListener(this);
        view.setScrollToTopListener(scrollToTopListener);
        view.addTextWatcher(inputWatcher);
    }

    /**
     * Takes the shared VoiceManager instance, initialises it for this activity and hands it to the
     * view; onDestroy releases it.
     */
    public void initVoice() {
        voiceManager = VoiceManager.getInstance();
        voiceManager.init(this);
        view.setVoiceManager(voiceManager);
    }

    @Override
    public void onClick(View v) {
        if (v == view.getFamilyInfoButton()) {
            // status 8: the family was dissolved or the user was removed
            if(chatData.fStatus==8) {
                BdUtilHelper.showToast(this, "家族已经解散或者你已被移出本家族");
                return;
            }
            FamilyInfoActivity.start(this, chatData.fId);

        } else if (v == view.getBackButton()) {
            // The back button resets the post panel first and finishes 200 ms later through a new
            // Handler on this thread.
            view.resetPostState();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },200);

        }
    }

    /**
     * Each touch release or outside touch hides the image viewer before the event is dispatched as
     * usual.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                view.hideImageViewer();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sets isFinishing before finishing so pending poll responses stop queuing checks, then
     * applies the slide-out transition.
     */
    @Override
    public void finish() {
        isFinishing = true;
        if (chatData != null && chatData.masterUser != null) {
            int isSelf = chatData.masterUser.isSelf;

        }
        super.finish();
        overridePendingTransition(R.anim.activity_hold_alpha, R.anim.activity_left_right);
    }

    /**
     * Sends poll request 1030010 with the static familyId and the last family message id kept in
     * the account manager; messageListener handles the response and updates that id.
     */
    final void requestNewMessages() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(
                1030010);
        message.addParam("familyId", familyId);
        message.addParam("lastMId", BBAccountMananger.getInstance().getLastFmMid());
        sendMessage(message);
    }


    /**
     * Opens the recorder and waits for its result; only code -1 with a non-null video path sends
     * the video and refreshes the list.
     */
    private void recordVideo() {
        ChatRouter.INSTANCE.openVideoRecord(this).subscribe(new Consumer<Object>() {
            @Override
            public void accept(final Object obj) throws Exception {
                final BBResult<VideoRecord> result = (BBResult<VideoRecord>) obj;
                if (result.getCode() != -1) {
                    return;
                }
                if(result.getData().videoPath == null) {
                    return;
                }
                sendVideo(result.getData().videoPath,result.getData().playTime);
                view.setData(chatData);
                view.refreshList();
            }
        });
    }
    /**
     * Asks the model for red-envelope send data and opens the send-coin screen; the returned
     * stream is subscribed to without a handler.
     */
    private void forwardMessage() {
        SendData data = model.createRedEnvelopeData();
        ChatRouter.INSTANCE.openSendCoin(this, data).subscribe();
    }
    /**
     * The view handles every result first. Request 34, from the profile-completion gate in
     * pollTask, reruns processPost on RESULT_OK with the post still held in the fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        view.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 34:
                   processPost();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * A null path sends nothing; a failed send is logged and the post state is left as it is.
     */
    private void sendVideo(String path,int playTime) {
        if (path == null) {
            return;
        }
        try {
            model.sendVideo(path,playTime);
            view.resetPostState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 1012 carrying this screen's family closes it; events with no data or another family's
     * id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusMessage event) {
        if (event.messageType == 1012) {
            FamilyChatData data= (FamilyChatData) event.payload;
            if (data==null||data.fId!=familyId){
                return;
            }
            finish();
        }
    }

    /**
     * 113 or 114, set by the last red-envelope tap and read when the open response arrives.
     */
    int redType;
    /**
     * Created by whichever response listener needs it first and reused for later envelopes.
     */
    RedDialog redDialog;
    /**
     * Sends open request 1030018 for redId; redOpenListener handles the response.
     */
    private void acceptRed(String redId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(
                1030018);
        message.addParam("redId", redId);
        MessageManager.getInstance().removeMessage(getUniqueId());
        // Any poll request of this screen was dropped above, so the next check is queued here.
        if (!isFinishing) {
            // removeMessages first keeps only one pending check.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, refreshInterval);
        }
        sendMessage(message);
    }
    /**
     * Handles refuse responses (1030019). Status 2 or 3 updates the dialog with the new data,
     * creating it if needed; any other status dismisses an open dialog and shows the envelope
     * details.
     */
    HttpMessageListener redRefuseListener = new HttpMessageListener(1030019) {
        @Override
        public void onMessage(HttpResponsedMessage responsedMessage) {
            handleRedResponse(responsedMessage);
        }

        public void handleRedResponse(HttpResponsedMessage responsedMessage) {

            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(FamilyMessageActivity.this, responsedMessage.getErrorString());
                return;
            }
            // Responses whose original request carries a tag other than this screen's unique id
            // are ignored.
            if (!(responsedMessage instanceof IRedResMessage) || responsedMessage.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
            RedData redData = ((IRedResMessage) responsedMessage).getData();
            if (redData.getStatus() == 2 || redData.getStatus() == 3) {
                if (redDialog == null) {
                    redDialog = new RedDialog(FamilyMessageActivity.this, redListener);
                    redDialog.setCanceledOnTouchOutside(true);
                }
                redDialog.setRedData(redData);
            } else {
                if (redDialog != null) {
                    redDialog.dismiss();
                }
                ChatRouter.INSTANCE.openRedInfo(FamilyMessageActivity.this, redData, 2);
            }
        }
    };
    /**
     * Dialog callbacks: opening dismisses the dialog and shows details, refusing sends 1030019 for
     * the envelope's id.
     */
    IRedListener redListener = new IRedListener() {
        @Override
        public void onOpen(RedData redData) {
            redDialog.dismiss();
            ChatRouter.INSTANCE.openRedInfo(FamilyMessageActivity.this, redData, 2);
        }

        @Override
        public void onRefuse(RedData redData) {
            refuseRed(redData.getRedId());
        }
    };
    /**
     * Handles open responses (1030018). A 114 tap goes straight to details; for 113, status 0 or 3
     * fills the dialog and any other status shows details.
     */
    HttpMessageListener redOpenListener = new HttpMessageListener(1030018) {
        @Override
        public void onMessage(HttpResponsedMessage responsedMessage) {
            handleRedResponse(responsedMessage);
        }

        public void handleRedResponse(HttpResponsedMessage responsedMessage) {

            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(FamilyMessageActivity.this, responsedMessage.getErrorString());
                return;
            }

            if (!(responsedMessage instanceof IRedResMessage) || responsedMessage.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }

            RedData redData = ((IRedResMessage) responsedMessage).getData();
            if(redType==114){
                ChatRouter.INSTANCE.openRedInfo(FamilyMessageActivity.this, redData, 2);
                return;
            }
            if (redData.getStatus() == 0 || redData.getStatus() == 3) {
                if (redDialog == null) {
                    redDialog = new RedDialog(FamilyMessageActivity.this, redListener);
                    redDialog.setCanceledOnTouchOutside(true);
                }
                redDialog.setRedData(redData);
            } else {
                ChatRouter.INSTANCE.openRedInfo(FamilyMessageActivity.this, redData, 2);
            }
        }
    };
    /**
     * Sends refuse request 1030019; unlike acceptRed it leaves pending messages and the poll loop
     * as they are.
     */
    private void refuseRed(int redId) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(
                1030019);
        message.addParam("redId", redId);
        sendMessage(message);
    }

    /**
     * Handles remove responses (1030008): errors show a toast, and responses to other screens'
     * requests are skipped.
     */
    HttpMessageListener removeMemberListener = new HttpMessageListener(1030008) {
        @Override
        public void onMessage(HttpResponsedMessage responsedMessage) {
            handleRemoveResponse(responsedMessage);
        }

        public void handleRemoveResponse(HttpResponsedMessage responsedMessage) {

            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(FamilyMessageActivity.this, responsedMessage.getErrorString());
                return;
            }
            if (responsedMessage.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }
        }
    };

    /**
     * Shows the menu for another member. One of two pronouns fills the @ entry, chosen by whether
     * userBase.sex equals "1". A logged-in role id other than 3 adds a remove entry, so the
     * indexes are @ 0, profile 1, remove 2 and cancel last.
     */
    private void showMemberMenu(UserProfileData user) {
        String pronoun;
        if ("1".equals(user.userBase.sex)) {
            pronoun = "他";

        } else {
            pronoun = "她";
        }
        if (BBAccountMananger.getInstance()
                .getUserProfile().userFamily.roleId != 3) {
            DialogHelper.showListDialog(this, "", new CharSequence[]{String.format(getResources().getString(R.string.group_chat_at), pronoun),
                    getResources().getString(R.string.family_check_profile),
                    getResources().getString(R.string.family_remove),
                    getResources().getString(R.string.cancel)
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The option acts on selectedMsg as it is when picked, not on the user passed
                    // in.
                    if (selectedMsg == null || selectedMsg.user == null) {
                        return;
                    }
                    switch (which) {
                        case 0:
                            //@
                            atModel.addUserProfile(selectedMsg.user);
                            String str = "@" + selectedMsg.user.userBase.nickName + " ";
                            view.setDraftText(str);
                            break;

                        case 1:
                            ProfileRouter.INSTANCE.openDetails(FamilyMessageActivity.this, new ProfileJumpData(selectedMsg.user, ProfileConfig.typeH));
                            break;
                        case 2:
                            removeMember(selectedMsg.user);
                            break;
                        default:
                            break;
                    }
                }
            });

        } else {
            DialogHelper.showListDialog(this, "", new CharSequence[]{String.format(getResources().getString(R.string.group_chat_at), pronoun),
                    getResources().getString(R.string.family_check_profile),
                    getResources().getString(R.string.cancel)
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (selectedMsg == null || selectedMsg.user == null) {
                        return;
                    }
                    // Without the remove entry, index 2 is cancel and falls to the default case.
                    switch (which) {
                        case 0:
                            //@
                            atModel.addUserProfile(selectedMsg.user);
                            String str = "@" + selectedMsg.user.userBase.nickName + " ";
                            view.setDraftText(str);
                            break;

                        case 1:
                            ProfileRouter.INSTANCE.openDetails(FamilyMessageActivity.this, new ProfileJumpData(selectedMsg.user, ProfileConfig.typeH));
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sends 1030008 for this family with the member's uId and delFlag 1; removeMemberListener
     * receives the response.
     */
    private void removeMember(UserProfileData data) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(
                1030008);
        message.addParam("fId", familyId);
        message.addParam("fUIds", data.userBase.uId);
        message.addParam("delFlag", 1);
        sendMessage(message);

    }
}
