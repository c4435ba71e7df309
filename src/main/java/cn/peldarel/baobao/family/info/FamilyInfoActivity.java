/*
 * Shows one family's profile screen: its info, patriarch portraits, paged member list and red
 * packets, plus role-dependent menus for editing, message settings, quitting, disbanding and
 * managing members. Each request is a BBBaseHttpMessage with a command id sent through
 * sendMessage. The HttpMessageListener for that id is registered once in onCreate and routes the
 * response to a handle method, which toasts errors and ignores responses whose original message
 * tag differs from getUniqueId(). onResume reloads info, the first member page and the red list
 * each time the screen is shown. handleFamilyInfo stores family and userProfile, which the menus,
 * click handlers and red-list request read afterwards. Edits trigger a fresh info request, while a
 * successful quit or disband marks the family disbanded locally and closes the screen.
 */
package cn.peldarel.baobao.family.info;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyInfo;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.adk.webview.WebviewHandler;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.FamilyInfoActivityBinding;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.family.chat.FamilyMessageActivity;
import cn.peldarel.baobao.family.chat.FamilyMessageManager;
import cn.peldarel.baobao.family.message.FamilyInfoResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyRedResponsedMessage;
import cn.peldarel.baobao.family.message.FamilyUserListResponsedMessage;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;
import cn.peldarel.baobao.personal.EditPortraitActivity;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.common.data.Red;
import cn.peldarel.common.data.RedList;
import cn.peldarel.common.data.RedPickData;
import cn.peldarel.common.modules.GameModule;
import cn.peldarel.devlib.callback.BBResult;
import cn.peldarel.devlib.data.BaseItemData;
import cn.peldarel.devlib.network.ZXHttpCallback;
import cn.peldarel.devlib.network.ZXHttpResponse;
import cn.peldarel.devlib.widget.ViewHelper;
import cn.peldarel.devlib.widget.recyclerview.CommonRecyclerViewAdapter;
import cn.peldarel.redpacket.dialog.NoHPDialog;
import cn.peldarel.redpacket.dialog.OtherRedPacketDialog;
import cn.peldarel.redpacket.dialog.SelfRedPacketDialog;
import cn.peldarel.redpacket.view.RedpacketItem;
import cn.peldarel.redpacket.view.RedpacketRecyclerViewTable;
import cn.peldarel.werewolf.network.CommonHttpRequest;
import cn.peldarel.werewolf.network.RequestFactory;

import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyInfoActivity extends BaseActivity {
    FamilyInfoActivityBinding binding;
    FamilyUserListAdapter userListAdapter;

    /**
     * Read from the launch intent in readIntent; almost every request here is keyed by it, and -1
     * means the extra was missing.
     */
    private long familyId;
    /**
     * Set only by handleFamilyInfo and null until the first info response arrives;
     * markFamilyDisbanded dereferences it, so it must be loaded before a quit or disband response
     * is handled.
     */
    FamilyChatData family = null;
    /**
     * The viewer's relation to this family, from the info response; userFamily.isJoined and roleId
     * on it choose the menus, the chat action and the familyId sent for red packets.
     */
    UserProfileData userProfile = null;
    /**
     * Accumulated member pages: replaced by a refresh response and merged into by a paging
     * response; its hasMore flag and page key/value drive the next page request.
     */
    UserList userList = null;

    private final int spanCount = 3;

    /**
     * Backing list for redAdapter; updateRedList clears and refills this same instance, so the
     * adapter built in initViews keeps seeing the current rows.
     */
    private List<BaseItemData> items = new LinkedList<>();
    private CommonRecyclerViewAdapter redAdapter = null;

    /**
     * The viewer as returned with the red-packet list; its HP decides whether a pick is allowed,
     * and clicks are ignored while it is still null.
     */
    UserProfileData redUser = null;

    /**
     * Gallery image chosen for a new family portrait, stored when request 4 returns and then
     * passed to the portrait editor.
     */
    Uri imageUri = null;


    /**
     * Checks run in order and each failure stops the pick: no Red in tag_data, a nonzero leftTime
     * (toast), a viewer known not to have joined (toast), no red-list user yet, then HP at or
     * below zero, which shows the no-HP dialog instead. A null userProfile or userFamily skips the
     * join check rather than blocking it.
     */
    private View.OnClickListener redClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Red red = (Red) v.getTag(R.id.tag_data);

            if (red == null) {
                return;
            }

            if(red.leftTime != 0) {

                BdUtilHelper.showToastRes(FamilyInfoActivity.this, R.string.redpacket_remind);

                return;
            }

            if(userProfile!= null && userProfile.userFamily!= null && userProfile.userFamily.isJoined == 0) {
                BdUtilHelper.showToast(FamilyInfoActivity.this, "加入家族才能领红包");
                return;
            }

            if (redUser == null) {
                return;

            }

            if(redUser.userWerewolf != null && redUser.userWerewolf.userHp.hp <= 0){
                showNoHpDialog();
                return;
            }

            pickRedPacket(red, v);
        }
    };

    /**
     * One listener serves four views, dispatched by identity against the binding. For the action
     * text, a joined viewer opens the chat directly if the family is loaded; anyone else,
     * including a viewer whose profile has not loaded, first sends the enter-chat request, and
     * handleEnterChat opens the chat on success.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == binding.actionText) {
                if (userProfile != null && userProfile.userFamily != null && userProfile.userFamily.isJoined == 1) {
                    if (family != null) {
                        FamilyMessageActivity.launch(FamilyInfoActivity.this, family);
                    }
                } else {
                    requestEnterChat();
                }
            } else if (v == binding.backButton) {
                finish();
            } else if (v == binding.joinButton) {
                // joinButton opens the edit, settings, quit and disband menu, and joinIcon the
                // member-management menu; both do nothing until userProfile is loaded.
                showFounderMenu();
            }else if(v == binding.joinIcon) {
                showAdminMenu();
            }
        }
    };

    /**
     * Each listener below is bound to one command id and forwards to one handler; the ids match
     * those the request methods send, for example 1030003 from requestFamilyInfo.
     */
    private HttpMessageListener familyInfoListener = new HttpMessageListener(1030003) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleFamilyInfo((HttpResponsedMessage) responsedMessage);
        }
    };

    private HttpMessageListener userListListener = new HttpMessageListener(1030001) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleUserList((HttpResponsedMessage) responsedMessage);
        }
    };

    private HttpMessageListener redListListener = new HttpMessageListener(1030012) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleRedList((HttpResponsedMessage) responsedMessage);
        }
    };

    private HttpMessageListener enterChatListener = new HttpMessageListener(1030006) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleEnterChat((HttpResponsedMessage) responsedMessage);
        }
    };

    /**
     * Responses to 1030008, which quitFamily sends, go to handleDisband.
     */
    private HttpMessageListener quitListener = new HttpMessageListener(1030008) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleDisband((HttpResponsedMessage) responsedMessage);
        }
    };

    /**
     * Responses to 1030009, which requestDisband sends, go to handleDisbandRetry; it takes the
     * same steps as handleDisband.
     */
    private HttpMessageListener disbandListener = new HttpMessageListener(1030009) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleDisbandRetry((HttpResponsedMessage) responsedMessage);
        }
    };

    /**
     * 1030004 is shared by updateName, updateNotice and updatePortrait, so each of the three edits
     * ends in the same info refresh.
     */
    private HttpMessageListener updateInfoListener = new HttpMessageListener(1030004) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleUpdateRefresh((HttpResponsedMessage) responsedMessage);
        }
    };

    /**
     * Responses to updateSettings (1030005) from the message-settings menu.
     */
    private HttpMessageListener settingsListener = new HttpMessageListener(1030005) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleSettingsRefresh((HttpResponsedMessage) responsedMessage);
        }
    };

    /**
     * Entry point for other screens. The extra key must match the one readIntent reads, spelling
     * included; otherwise the id falls back to -1 and the screen closes.
     */
    public static void start(Context context, long familyId) {
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        intent.putExtra("key_falmiy_id", familyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews and the listener handlers run, since they reach
        // every view through it.
        binding = DataBindingUtil.setContentView(this, R.layout.family_info_activity);

        readIntent();

        initViews();

        // Listeners are registered here and data is fetched in onResume, which runs after
        // onCreate, so the first requests already have their listeners in place.
        registerListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from screens opened here, such as the
        // member-role list, chat or portrait editor, shows freshly fetched data.
        refreshAll();
    }

    private void registerListeners() {
        registerListener(familyInfoListener);
        registerListener(userListListener);
        registerListener(enterChatListener);
        registerListener(disbandListener);
        registerListener(quitListener);
        registerListener(redListListener);
        registerListener(updateInfoListener);
        registerListener(settingsListener);
    }

    private void readIntent() {
        // getExtras() is used directly, so the activity has to be started with extras, as start
        // does.
        familyId = getIntent().getExtras().getLong("key_falmiy_id", -1);

        if (familyId == -1) {
            // finish() only schedules closing; onCreate still continues to initViews and
            // registerListeners after this method returns.
            finish();
            return;
        }
    }

    private void initViews() {
        // Binds the sync data StategyManager holds when the screen is created; this screen does
        // not rebind it later.
        binding.setSyncext(StategyManager.getInstance().getSyncData());
        userListAdapter = new FamilyUserListAdapter(this);
        binding.familyMemberList.setAdapter(userListAdapter);
        // Reaching the end of the member list asks for the next page; requestUserList(false)
        // returns at once after the server has reported no more pages.
        binding.familyMemberList.setOnSrollToBottomListener(new BdListView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                requestUserList(false);
            }
        });

        // The first listener follows a member and the second opens that member's profile; both
        // read the member from the clicked view's tag_data.
        userListAdapter.setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileData userProfile = (UserProfileData) v.getTag(R.id.tag_data);

                if (userProfile == null) {
                    return;
                }

                // The follow request is sent without awaiting a result here, and hasFollow is set
                // to 1 at once so the row updates immediately; a member already followed is left
                // unchanged.
                if (userProfile.userFollow.hasFollow == 0) {
                    followUser(userProfile);
                    userProfile.userFollow.hasFollow = 1;
                    userListAdapter.notifyDataSetChanged();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileData userProfile = (UserProfileData) v.getTag(R.id.tag_data);
                if (userProfile == null) {
                    return;
                }

                ProfileJumpData pData = new ProfileJumpData(userProfile, 0);
                ProfileRouter.INSTANCE.openDetails(FamilyInfoActivity.this, pData);
            }
        });

        // Red packets scroll horizontally in a RecyclerView, separate from the member BdListView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.redpacketList.setLayoutManager(linearLayoutManager);
        // Rows are built by RedpacketRecyclerViewTable with redClickListener, which reads each
        // row's Red from tag_data.
        redAdapter = new CommonRecyclerViewAdapter(new RedpacketRecyclerViewTable(redClickListener), items);
        binding.redpacketList.setAdapter(redAdapter);

        binding.actionText.setOnClickListener(buttonClickListener);
        binding.backButton.setOnClickListener(buttonClickListener);
        binding.joinButton.setOnClickListener(buttonClickListener);
        binding.joinIcon.setOnClickListener(buttonClickListener);
    }

    /**
     * Shown when the viewer's HP is used up; its close button dismisses the dialog and also starts
     * a game through GameModule with argument 1.
     */
    public void showNoHpDialog() {
        final NoHPDialog dialog = new NoHPDialog(FamilyInfoActivity.this);
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GameModule.getApi().startGame(FamilyInfoActivity.this, 1);
            }
        });
        dialog.show();
    }

    /**
     * Claims one packet by redId with from=1. A failed response toasts the server's user message;
     * a successful one picks the dialog from the user returned in RedPickData.
     */
    public void pickRedPacket(final Red red, View button) {
        CommonHttpRequest request = RequestFactory.createRequest(FamilyInfoActivity.this, RedPickData.class);
        request.setPath("wfred/pick");
        request.addParam("redId", red.redId);
        request.addParam("from", 1);
        request.execute(new ZXHttpCallback<RedPickData>() {
            @Override
            public void onResponse(ZXHttpResponse<RedPickData> response) {
                if (!response.isSuccess()) {
                    BdUtilHelper.showToast(FamilyInfoActivity.this, response.error.usermsg);
                    return;
                }

                RedPickData pickData = response.data;

                showRedPacketDialog(pickData.user, red);
            }
        });
    }

    /**
     * A null user shows nothing. isSelf == 1 selects the self dialog, whose button toasts the
     * amount divided by 100, so 250 shows as 2.5; any other value shows the other-user dialog,
     * whose button opens the invite page. Both dialogs re-request the red list when dismissed, so
     * the claimed packet's new state is shown.
     */
    public void showRedPacketDialog(UserProfileData userProfileData, final Red red) {
        if (userProfileData == null) {
            return;
        }
        if (userProfileData.isSelf == 1) {
            final SelfRedPacketDialog dialog = new SelfRedPacketDialog(FamilyInfoActivity.this);
            dialog.bind(red, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    BdUtilHelper.showToast(FamilyInfoActivity.this, "零钱＋" + Float.toString(red.amount / 100.0f));
                }
            });
            dialog.show();
            // The dismiss listener is attached after show(), but it still fires on the later
            // dismissal, including the one from the dialog's own button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestRedList();
                }
            });
        } else {
            final OtherRedPacketDialog dialog = new OtherRedPacketDialog(FamilyInfoActivity.this);
            dialog.bind(red, userProfileData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showInvite();
                }
            });
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestRedList();
                }
            });
        }
    }

    /**
     * Opens the invite H5 page only when sync data and its wfAppConfig are present; otherwise the
     * click does nothing.
     */
    final void showInvite(){
        SyncextData syncData= StategyManager.getInstance().getSyncData();
        if(syncData!= null && syncData.wfAppConfig!= null) {
            WebviewHandler.open(FamilyInfoActivity.this, syncData.wfAppConfig.inviteH5Url);
        }
    }

    /**
     * Requires family to be loaded. Deletes stored messages for this family, sets mState to 1 on
     * this copy and on the cached chat entry if one exists, enqueues the family with a null
     * message on the send queue, and posts EventBus message 1012 with the family as payload to any
     * subscribers.
     */
    final void markFamilyDisbanded() {
        FamilyMessageManager.getInstance().deleteMessages(family.fId);
        family.mState = 1;
        FamilyChatData chat = FamilyMessageManager.getInstance().getChat(family.fId);
        if(chat != null){
            chat.mState = 1;
        }
        SendQueueManager.getInstance().enqueueFamilyMessage(family, null);

        EventBusMessage message = new EventBusMessage(1012);
        message.payload = family;
        EventBus.getDefault().post(message);
    }

    /**
     * A null list or a redNum of 0 empties the table and shows the empty text; otherwise rows are
     * rebuilt from redList.red in order. The adapter is notified on both paths, since items is
     * cleared on both.
     */
    private void updateRedList(RedList redList) {
        if (redList == null || redList.redNum == 0) {
            items.clear();
            binding.noRedText.setVisibility(View.VISIBLE);
            redAdapter.notifyDataSetChanged();
            return;
        }

        binding.noRedText.setVisibility(View.GONE);

        items.clear();

        for (Red red : redList.red) {
            items.add(new RedpacketItem(red));
        }
        redAdapter.notifyDataSetChanged();
    }

    /**
     * All three requests go out together, so the red-list request reads userProfile from the
     * previous info response; on the first resume it is still null and familyId 0 is sent.
     */
    private void refreshAll() {
        requestFamilyInfo();
        requestUserList(true);
        requestRedList();
    }

    final void requestFamilyInfo() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030003);
        message.addParam("fId", familyId);
        sendMessage(message);
    }

    /**
     * A refresh asks for the first page and marks the message as a refresh, which handleUserList
     * uses to replace rather than merge. Paging is skipped once the last page reported hasMore 0,
     * and otherwise adds the stored page key/value; with no list yet it falls back to a refresh.
     * Example: after a first page with hasMore 1, a scroll sends that page key and value, and once
     * a response brings hasMore 0, further scrolls send nothing.
     */
    private void requestUserList(boolean isRefresh) {
        if (!isRefresh && userList != null && userList.getHasMore() == 0) {
            return;
        }

        BBBaseHttpMessage message = new BBBaseHttpMessage(1030001);
        message.addParam("fId", familyId);
        message.addParam("form", 1);

        if (userList != null && !isRefresh) {
            message.addParam(userList.getPageKey(), userList.getPageValue());
        } else {
            message.setIsRefresh(true);
        }

        sendMessage(message);
    }

    /**
     * fId is added only when family is loaded; otherwise the message is sent without it.
     */
    final void requestEnterChat() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030006);
        if (family != null) {
            message.addParam("fId", family.fId);
        }
        sendMessage(message);
    }

    /**
     * Sent through the message center directly instead of sendMessage, and this screen registers
     * no listener for 1024000, so its result is not handled here.
     */
    private void followUser(UserProfileData data) {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1024000);
        message.addParam("yUId", data.userBase.uId);
        BBMessageCenterManager.getInstance().sendHttpMessage(message);
    }

    /**
     * Rebuilds the patriarch row from scratch, and null gives an empty row. Every user adds a
     * portrait view, but only users with a non-empty portraitUrl get data and a click to their
     * profile; the others stay as blank slots that keep their place in the row.
     */
    public void updatePatriarchs(LinkedList<UserProfileData> users) {
        int size = 0;
        if (users != null) {
            size = users.size();
        }

        LinearLayout.LayoutParams params = createPortraitParams();

        binding.patriarchList.removeAllViews();
        for (int i = 0; i < size; i++) {
            FamilyUserPortrait item = new FamilyUserPortrait(FamilyInfoActivity.this);
            final UserProfileData userProfileData = users.get(i);

            if (StringHelper.isNotEmpty(userProfileData.userBase.portraitUrl)) {
                item.setData(userProfileData);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileJumpData data = new ProfileJumpData(userProfileData, 0);
                        ProfileRouter.INSTANCE.openDetails(FamilyInfoActivity.this, data);
                    }
                });
            }

            binding.patriarchList.addView(item, params);
        }
    }

    /**
     * Fixed-width slots of default_gap_84 with default_gap_20 spacing on the right only;
     * updatePatriarchs builds one instance per call and passes it to every portrait it adds.
     */
    private LinearLayout.LayoutParams createPortraitParams(){
        int gap = getResources().getDimensionPixelSize(R.dimen.default_gap_20);
        int size = getResources().getDimensionPixelSize(R.dimen.default_gap_84);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.rightMargin = gap;
        return params;
    }

    /**
     * Does nothing until userProfile and userFamily are loaded, or when isJoined is not 1. roleId
     * 3 gets this six-entry menu, whose fifth entry leads to the disband confirmation; other roles
     * go to showMemberMenu. The switch matches items by position, so reordering the array means
     * changing the cases with it, and Cancel falls to default.
     */
    final void showFounderMenu() {
        if (userProfile == null || userProfile.userFamily == null) {
            return;
        }

        CharSequence[] items = {
                getResources().getString(R.string.family_message_manager),
                getResources().getString(R.string.family_update_head),
                getResources().getString(R.string.family_update_name),
                getResources().getString(R.string.family_update_notice),
                getResources().getString(R.string.family_patriarch_quit),
                getResources().getString(R.string.cancel)
        };

        if(userProfile.userFamily.isJoined == 1) {

            if(userProfile.userFamily.roleId == 3) {

                DialogHelper.showListDialog(this, "", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                showMoreMenu();
                                break;
                            case 1:
                                pickImage();
                                break;
                            case 2:
                                pickName();
                                break;
                            case 3:
                                pickNotice();
                                break;
                            case 4:
                                confirmDisband();
                                break;
                            default:
                                break;
                        }
                    }
                });

            }else {
                showMemberMenu(userProfile.userFamily.roleId);
            }
        }
    }

    /**
     * roleId 1 gets the edit menu with quit in place of disband, roles 2 and 3 get only message
     * settings and quit, and any other role sees no menu.
     */
    private void showMemberMenu(int roleId) {

        CharSequence[] items = {
                getResources().getString(R.string.family_message_manager),
                getResources().getString(R.string.family_update_head),
                getResources().getString(R.string.family_update_name),
                getResources().getString(R.string.family_update_notice),
                getResources().getString(R.string.family_quit),
                getResources().getString(R.string.cancel)
        };

        CharSequence[] items2 = {
                getResources().getString(R.string.family_message_manager),
                getResources().getString(R.string.family_quit),
                getResources().getString(R.string.cancel)
        };
        switch (roleId) {
            case 1:

                DialogHelper.showListDialog(this, "", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                showMoreMenu();
                                break;
                            case 1:
                                pickImage();
                                break;
                            case 2:
                                pickName();
                                break;
                            case 3:
                                pickNotice();
                                break;
                            case 4:
                                confirmQuit();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 2:
            case 3:
                DialogHelper.showListDialog(this, "", items2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                showMoreMenu();
                                break;
                            case 1:
                                confirmQuit();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Same preconditions as showFounderMenu. roleId 3 can open the user list in modes 3, 4 or 5 by
     * position; other roles are handled by showAdminMenuForRole.
     */
    final void showAdminMenu() {
        if (userProfile == null || userProfile.userFamily == null) {
            return;
        }

        CharSequence[] items = {
                getResources().getString(R.string.family_appoint_patriarch),
                getResources().getString(R.string.family_appoint_administrator),
                getResources().getString(R.string.family_remove_member),
                getResources().getString(R.string.cancel)
        };

        if(userProfile.userFamily.isJoined == 1) {

            if (userProfile.userFamily.roleId == 3) {
                DialogHelper.showListDialog(this, "", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                openUserList(3);
                                break;
                            case 1:
                                openUserList(4);
                                break;
                            case 2:
                                openUserList(5);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }else{
                showAdminMenuForRole(userProfile.userFamily.roleId);
            }

        }

    }

    /**
     * roleId 1 can open modes 4 and 5, roleId 2 only mode 5, and roleId 3 opens mode 2 directly
     * without a dialog; any other role gets nothing.
     */
    private void showAdminMenuForRole(int roleId) {
        CharSequence[] items1 = {
                getResources().getString(R.string.family_appoint_administrator),
                getResources().getString(R.string.family_remove_member),
                getResources().getString(R.string.cancel)
        };

        CharSequence[] items2 = {
                getResources().getString(R.string.family_remove_member),
                getResources().getString(R.string.cancel)
        };

        switch (roleId) {
            case 1:
                DialogHelper.showListDialog(this, "", items1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                openUserList(4);
                                break;
                            case 1:
                                openUserList(5);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 2:
                DialogHelper.showListDialog(this, "", items2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(which == 0) {
                            openUserList(5);
                        }
                    }
                });
                break;

            case 3:
                openUserList(2);
                break;
            default:
                break;
        }
    }

    /**
     * Joined viewers ask for this family's packets; anyone else, including a viewer whose profile
     * has not loaded, sends familyId 0.
     */
    final void requestRedList() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030012);


        if(userProfile != null && userProfile.userFamily!= null && userProfile.userFamily.isJoined == 1) {
            message.addParam("familyId", familyId);
        }else{
            message.addParam("familyId", 0);
        }

        sendMessage(message);
    }

    /**
     * The mode chosen in the admin menus is passed straight to FamilyUserListActivity together
     * with this family's id.
     */
    private void openUserList(int role) {
        FamilyUserListActivity.start(this, role, familyId);
    }

    final void requestDisband() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030009);
        message.addParam("fId", familyId);
        sendMessage(message);
    }

    /**
     * Request code 4 must match the case in onActivityResult that passes the picked image on to
     * the portrait editor.
     */
    final void pickImage(){
        BdUtilHelper.pickImage(FamilyInfoActivity.this, 4);
    }

    /**
     * A result code of -1 equals Activity.RESULT_OK; a null or empty returned string is ignored,
     * and anything else is sent as the new family name.
     */
    final void pickName(){
        ProfileRouter.INSTANCE.openNickname(this, family, 5).subscribe(new Consumer<BBResult>() {
            @Override
            public void accept(BBResult result) throws Exception {
                if (result.getCode() == -1) {
                    if(StringHelper.isNotEmpty((String)result.getData())){
                        updateName((String) result.getData());
                    }
                }
            }
        });
    }

    /**
     * Opens the same editor with the same arguments as pickName; only the follow-up differs,
     * sending the returned text as the notice.
     */
    final void pickNotice(){
        ProfileRouter.INSTANCE.openNickname(this, family, 5).subscribe(new Consumer<BBResult>() {
            @Override
            public void accept(BBResult result) throws Exception {
                if (result.getCode() == -1) {
                    if(StringHelper.isNotEmpty((String)result.getData())){
                        updateNotice((String) result.getData());
                    }
                }
            }
        });
    }

    /**
     * Removes the signed-in account, read from BBAccountMananger rather than userProfile, from
     * this family with delFlag 2; quitListener receives the response.
     */
    final void quitFamily(){
        UserProfileData profile = BBAccountMananger.getInstance().getUserProfile();
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030008);
        message.addParam("fId", familyId);
        message.addParam("fUIds", profile.userBase.uId);
        message.addParam("delFlag", 2);
        sendMessage(message);
    }

    /**
     * The disband request is sent only when the dialog's OK action runs.
     */
    final void confirmDisband(){
        DialogHelper.showOkDialogWithTitle(this, false, "", "是否解散家族？", new Runnable() {
            @Override
            public void run() {
                requestDisband();
            }
        });
    }

    /**
     * quitFamily runs only after the viewer accepts this warning about rejoining.
     */
    final void confirmQuit(){
        DialogHelper.showOkDialogWithTitle(this, false, "退出", "退出之后，7天以内你将无法加入这个家族", new Runnable() {
            @Override
            public void run() {
                quitFamily();
            }
        });
    }

    /**
     * Each edit sends only the changed field together with fId on command 1030004.
     */
    private void updateName(String name){
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030004);
        message.addParam("fId", familyId);
        message.addParam("fName", name);
        sendMessage(message);
    }

    private void updateNotice(String name){
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030004);
        message.addParam("fId", familyId);
        message.addParam("notice", name);
        sendMessage(message);
    }

    /**
     * pic is the upload key that the portrait editor returns in onActivityResult.
     */
    private void updatePortrait(String pic){
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030004);
        message.addParam("fId", familyId);
        message.addParam("picKey", pic);
        sendMessage(message);
    }

    /**
     * settings carries the value picked in showMoreMenu; on success handleSettingsRefresh
     * re-fetches the family info.
     */
    final void updateSettings(int settings){
        BBBaseHttpMessage message = new BBBaseHttpMessage(1030005);
        message.addParam("fId", familyId);
        message.addParam("settings", settings);
        sendMessage(message);
    }

    /**
     * Errors are toasted before the tag check. A matching response replaces family and
     * userProfile, rebinds both to the layout, then rebuilds the patriarch row.
     */
    public void handleFamilyInfo(HttpResponsedMessage message) {
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }

        FamilyInfo info = ((FamilyInfoResponsedMessage) message).getData();
        family = info.family;
        userProfile = info.user;
        binding.setFamilyChat(family);
        binding.setFamilyProfile(userProfile);
        updatePatriarchs(info.patriarchUserList);
    }

    /**
     * Shares the error and tag checks of the other handlers, then stores or merges the returned
     * page and hands the result to the adapter.
     */
    public void handleUserList(HttpResponsedMessage message) {
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }
        BBBaseHttpMessage orginalMessage = (BBBaseHttpMessage) message.getOrginalMessage();
        UserList userList = ((FamilyUserListResponsedMessage) message).getData();

        // The list is replaced when none exists yet or the request was a refresh, and merged
        // otherwise. Example: the onResume refresh replaces any pages already loaded, and a later
        // scroll response merges its users into that same UserList.
        if (this.userList != null && (orginalMessage == null || !orginalMessage.isRefresh())) {
            this.userList.mergeList(userList);
        } else {
            this.userList = userList;
        }

        userListAdapter.setUserList(this.userList);

        // The member list's height is recalculated from its rows after every data change.
        ViewHelper.setListViewHeightBasedOnChildren(binding.familyMemberList);
    }

    /**
     * After the server accepts the quit, local state is marked disbanded, polling starts and a
     * forced sync runs before the screen closes.
     */
    public void handleDisband(HttpResponsedMessage message) {
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }

        markFamilyDisbanded();

        PollingManager.getInstance().startPolling();
        SyncextService.startSyncextForced(FamilyInfoActivity.this);
        finish();
    }

    /**
     * Same steps as handleDisband, applied to the disband response.
     */
    public void handleDisbandRetry(HttpResponsedMessage message) {
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }

        markFamilyDisbanded();

        PollingManager.getInstance().startPolling();
        SyncextService.startSyncextForced(FamilyInfoActivity.this);
        finish();
    }

    /**
     * A successful edit re-fetches family info, which rebinds the new name, notice or portrait.
     */
    public void handleUpdateRefresh(HttpResponsedMessage message){
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }

        requestFamilyInfo();
    }

    /**
     * A successful settings change re-fetches family info, so the bound data reflects the new
     * value.
     */
    public void handleSettingsRefresh(HttpResponsedMessage message){
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }

        requestFamilyInfo();
    }

    /**
     * Both the packet list and the viewer's record come from the same response; redUser is
     * replaced on each response, even when the new value is null.
     */
    public void handleRedList(HttpResponsedMessage message) {
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }

        RedList redList = ((FamilyRedResponsedMessage) message).getData().redList;
        redUser = ((FamilyRedResponsedMessage) message).getData().user;

        updateRedList(redList);
    }

    /**
     * The chat opens only after the server accepts entry and only when family has been loaded.
     */
    public void handleEnterChat(HttpResponsedMessage message) {
        if (message.hasError()) {
            BdUtilHelper.showToast(FamilyInfoActivity.this, message.getErrorString());
            return;
        }

        if (message.getOrginalMessage().getTag() != getUniqueId()) {
            return;
        }
        if (family != null) {
            FamilyMessageActivity.launch(FamilyInfoActivity.this, family);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4: image picked from the gallery, 13: edited portrait returned with its upload key
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case 4:
                    // A null Uri toasts instead; otherwise the image goes to the portrait editor
                    // in its default mode with request code 13.
                    imageUri = data.getData();
                    if (imageUri != null) {
                        EditPortraitActivity.Companion.startForResult(this, imageUri, 13, EditPortraitActivity.Companion.getDefaultMode());
                    }else{
                        BdUtilHelper.showToast(this,"图片载入失败");
                    }
                    break;
                case 13:{
                    if(data== null){
                        return;
                    }

                    // The editor returns the upload key in the "key" extra, which is sent as
                    // picKey.
                    String pic = data.getStringExtra("key");
                    updatePortrait(pic);
                }
            }
        }
    }

    /**
     * The first three entries map by position to settings values 0, 160 and 168, which
     * updateSettings sends; the fourth entry cancels.
     */
    final void showMoreMenu(){

        CharSequence[] items = {
                "接受消息并提醒",
                "无声模式",
                "关闭",
                "取消"
        };

        DialogHelper.showListDialog(this, "更多", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        updateSettings(0);
                        break;
                    case 1:
                        updateSettings(160);
                        break;
                    case 2:
                        updateSettings(168);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
