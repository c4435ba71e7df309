/*
 * Hosts the main screen: tabs built by four delegate classes, each given a styled indicator in
 * addTab and then committed together. onCreate sets up the tab host, builds the tabs, registers
 * message and event-bus listeners, starts sync, location and permission requests, restores the
 * last tab, and then routes any push payload in the intent through handlePush, which picks a tab
 * or opens a screen by push type. The current tab index is saved on pause and destroy under the
 * same preference key read at start. Static nested listener and task classes hold a reference back
 * to the activity to reach its tab host, chat fragment and group-call dialog.
 */
package cn.peldarel.hellouncle.launcher;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.LBSCacheManager;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adk.core.tabHost_new.app.CommonFragmentTabIndicator;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.adk.data.AppDownloadGuide;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.mainTab.FragmentTabStructure;
import cn.peldarel.adk.sharelogin.shareutil.ShareConfig;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.chat.ChatFragment;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.group.chat.GroupCallDialog;
import cn.peldarel.baobao.push.PushHelper;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.baobao.sync.SyncService;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.home.NearbyDelegateStatic;
import cn.peldarel.hellouncle.home.WhisperDelegateStatic;
import cn.peldarel.hellouncle.setting.MenuDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.group.chat.GroupMessageManager;
import cn.peldarel.baobao.gift.GiftManager;
import cn.peldarel.hellouncle.music.MusicManager;
import io.reactivex.functions.Consumer;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.stategy.message.SysSyncextResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.data.PollingData;
import cn.peldarel.baobao.chat.message.PollingResponsedMessage;
import cn.peldarel.common.modules.GameModule;

public class MainTabActivity extends BaseActivity {
    private FragmentTabHost tabHost;
    private PushData pushData;
    private RxPermissions rxPermissions;
    /**
     * Preference key for the time, in milliseconds, when the download guide dialog was last shown;
     * shouldShowDownloadGuide reads it and showDownloadGuide writes it.
     */
    private final String lastDownloadShowTimeKey = "lastDownloadShowTime";
    /**
     * CLEAR_TOP brings an existing instance forward by closing activities above it, so a later
     * push arrives through onNewIntent. NEW_TASK is added only for a non-activity context, such as
     * a service, because Android requires it to start an activity from there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }
    /**
     * Tab positions follow the order of these calls: 0 nearby, 1 whisper, 2 chat, 3 profile.
     * handlePush selects tabs by these indices, so reordering here changes what each push type
     * opens. If a delegate returned null, addTab would skip it and later tabs would shift down by
     * one.
     */
    protected void initTabs() {
        FragmentTabStructure fragmentTabStructure = new NearbyDelegateStatic().createFragmentTabStructure();
        addTab(fragmentTabStructure);

        fragmentTabStructure = new WhisperDelegateStatic().createFragmentTabStructure();
        addTab(fragmentTabStructure);

        fragmentTabStructure = new ChatDelegateStatic().createFragmentTabStructure();
        // Assigned before addTab because addTab hands the chat tab's indicator to chatFragment;
        // doing it after would dereference null.
        chatFragment = (ChatFragment) fragmentTabStructure.fragment;
        addTab(fragmentTabStructure);

        fragmentTabStructure = new ProfileDelegateStatic().createFragmentTabStructure();
        addTab(fragmentTabStructure);

        // Called once, after every tab spec has been added.
        tabHost.commitTabs();
    }

    /**
     * Builds the tab spec from the delegate's structure and wraps a TextView label, with its icon
     * above the text, in a CommonFragmentTabIndicator that carries extra top padding.
     */
    private void addTab(FragmentTabStructure fragmentTabStructure) {
        if (fragmentTabStructure == null) {
            return;
        }
        FragmentTabSpec spec = new FragmentTabSpec();
        spec.fragment = fragmentTabStructure.fragment;
        spec.type = fragmentTabStructure.type;
        TextView indactor = new TextView(this);
        indactor.setText(fragmentTabStructure.textResId);
        indactor.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.default_size_20));
        indactor.setPadding(getResources().getDimensionPixelSize(R.dimen.default_gap_13), 0, getResources().getDimensionPixelSize(R.dimen.default_gap_13), 0);
        indactor.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.default_gap_6));
        indactor.setTextColor(getResources().getColorStateList(R.color.maintab_text));
        indactor.setGravity(Gravity.CENTER);
        // Arguments are left, top, right, bottom drawables, so the tab icon sits above the label.
        indactor.setCompoundDrawablesWithIntrinsicBounds(0, fragmentTabStructure.drawableResId, 0, 0);


        CommonFragmentTabIndicator cIndicator = new CommonFragmentTabIndicator(this);
        cIndicator.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_gap_7), 0, 0);
        cIndicator.setContentView(indactor);
        spec.indicator = cIndicator;
        // Type 2 marks the chat tab; its fragment keeps the indicator, which relies on
        // chatFragment having been set by initTabs first.
        if(fragmentTabStructure.type==2){
           chatFragment.setTabIndicator(cIndicator);
        }
        tabHost.addTabSpec(spec);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tabHost must be set up before initTabs because addTab adds specs to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintabs_activity);
        rxPermissions = new RxPermissions(this);
        tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        tabHost.setup(this, getSupportFragmentManager());
        initTabs();
        registerListeners();
        startupTasks();
        // The saved index is applied first, so a tab that a push selects is the one left selected.
        int index = SharedPreferenceHelper.getInt("launch_key_tab", 0);
        selectTab(index);
        handleIntent(getIntent());
        // Polling starts only after registerListeners has attached pollingListener, so the first
        // polling response has a handler.
        PollingManager.getInstance().startPolling();
    }
    /**
     * Kicks off background work: sync, a delayed manager warm-up, location lookup and two
     * permission requests whose results go to the nested consumers. The Handler is created on the
     * main thread in onCreate, so ManagerInitTask runs there about 2000 ms later.
     */
    private void startupTasks(){
        // 启动数据同步
        SyncextService.startSyncext(this);
        // 初始化音乐和礼物索引（延迟执行）
        new Handler().postDelayed(new ManagerInitTask(this), 2000);
        // 获取位置
        LBSCacheManager.getInstance().start();
        // 获取位置权限
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new LocationPermissionConsumer(this));
        // 获取存储权限
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new StoragePermissionConsumer(this));
    }


    @Override
    protected void onDestroy() {
        // Saves the current tab for the next launch and unregisters from the EventBus registration
        // made in registerListeners.
        super.onDestroy();
        SharedPreferenceHelper.putInt("launch_key_tab", tabHost.getCurrentTabIndex());
        EventBus.getDefault().unregister(this);
        // 清理垃圾
        System.gc();
    }

    private void registerListeners() {
        registerListener(groupCallListener);
        registerListener(pollingListener);
        registerListener(evaluateListener);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        // Sync is restarted on every resume, and all of this app's notifications are cleared while
        // it is in front.
        super.onResume();
        SyncService.start(this);
        // 取消所有通知
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    protected void onPause() {
        // The index is saved only when the tab host has a current spec.
        super.onPause();
        if(tabHost.getCurrentSpec()!=null) {
            SharedPreferenceHelper.putInt("launch_key_tab", tabHost.getCurrentTabIndex());
        }
    }

    /**
     * setIntent makes later getIntent calls return this new intent; a push delivered to the
     * running activity is handled here instead of in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The "data" extra may be a JSON string, parsed into PushData with pushType derived from its
     * type field, or a PushData object used with the pushType it already carries. Any other value,
     * or no extra, is ignored.
     */
    private void handleIntent(Intent intent) {
        Serializable data = intent.getSerializableExtra("data");
        if (data != null && data instanceof String) {
            pushData = BBJsonUtil.fromJson((String) data,
                    PushData.class);
            pushData.pushType = PushHelper.getPushType(pushData.type);
            handlePush(pushData);
        } else if (data != null && data instanceof PushData) {
            handlePush((PushData) data);
        }

    }

    ChatFragment chatFragment = null;

    /**
     * Dispatches on pushType: 1 selects tab 3 (profile), 3 selects tab 2 (chat), 7 selects tab 1
     * (whisper) and opens that whisper when wId is positive, 2 and 12 open chat-fragment pages, 5
     * opens a profile, 9 a URL and 10 a WeChat mini program. Types not listed do nothing, but the
     * payload is still kept in pushData.
     */
    public void handlePush(PushData data) {

        if (data == null) {
            return;
        }
        pushData = data;
        switch (pushData.pushType) {
            case 1:
                selectTab(3);
                break;
            case 2:
                openChatSession();
                break;
            case 3:
                selectTab(2);
                break;
            case 5:
                openUserProfile(pushData);
                break;
            case 7:
                selectTab(1);
                if (pushData.wId > 0) {
                    WhisperData whisperData = new WhisperData();
                    whisperData.setWId(pushData.wId);
                    MainRouter.INSTANCE.openWhisperDetail(this, whisperData);
                }
                break;
            case 9:
                openUrl(pushData);
                break;
            case 10:
                launchMiniProgram(pushData);
                break;
            case 12:
                openChatGroup();
                break;
        }
    }
    /**
     * Depends on chatFragment having been set by initTabs.
     */
    public  void openChatSession() {
        chatFragment.gotoNewFriend();
    }


    public  void openChatGroup() {
        chatFragment.gotoFriendRemind();
    }

    /**
     * Stops if the login check fails. The user id comes from the "yUId" field of the JSON in info;
     * malformed JSON is logged and leaves uid empty, so nothing opens.
     */
    private void openUserProfile(PushData data) {
        if(!BBAccountMananger.getInstance().requireLogin(this)){
            return;
        }
        String uid = "";
        try {
            JSONObject jo = new JSONObject(data.info);
            uid = jo.optString("yUId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!StringHelper.isNotEmpty(uid)){
            return;
        }
        UserProfileData userProfile = new UserProfileData();
        userProfile.userBase.uId = uid;
        ProfileRouter.INSTANCE.openDetails(this,new ProfileJumpData(userProfile,129));

    }
    /**
     * path and userName come from the JSON in info, and optString returns an empty string for a
     * missing field. Any exception, such as malformed JSON, is logged and the launch is dropped.
     */
    private void launchMiniProgram(PushData data){
        try {
            JSONObject jo = new JSONObject(data.info);
            String path = jo.optString("path");
            String userName = jo.optString("userName");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            IWXAPI api = WXAPIFactory.createWXAPI(this, ShareConfig.Companion.getInstance().getWechatAppId());
            req.userName =  userName;
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 轮询消息监听器
     */
    HttpMessageListener pollingListener = new PollingListener(this, 1007001);

    /**
     * 群通话监听
     */
    private CustomMessageListener groupCallListener = new GroupCallListener(this, 2008002);

    /**
     * Shared with GroupCallListener, which creates it and checks whether it is already showing.
     */
    GroupCallDialog groupCallDialog;

    /**
     * Time of the last back press that showed the exit toast; 0 means no pending first press.
     */
    private long lastBackPressTime = 0;

    /**
     * The menu key toggles a MenuDialog created on first use. If the superclass throws
     * IllegalStateException, a back key finishes the activity and every key is reported as
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (menuDialog == null) {
                menuDialog = new MenuDialog(this);
            }
            menuDialog.toggle();
            return true;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException e) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                finish();
            return true;
        }
    }

    /**
     * Back is always consumed here, so the superclass never sees it. Two releases within 2000 ms
     * send the task to the background without finishing the activity; for example, a first release
     * at 10000 ms shows the toast and stores 10000, and a second at 11500 gives 1500 < 2000 and
     * moves to back, while one at 12500 shows the toast again and stores 12500.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastBackPressTime < 2000) {
                moveTaskToBack(true);
                lastBackPressTime = 0;
                return true;
            } else {
                BdUtilHelper.showToastRes(this, R.string.exit_confirm);
                lastBackPressTime = curTime;
                return true;
            }
        }
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException e) {
            finish();
            return true;
        }
    }
    private MenuDialog menuDialog = null;

    @TargetApi(21)
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 110 is forwarded, as an EventBus message carrying
        // the result URI and the "is_local" flag (false when absent) for subscribers elsewhere.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            EventBusMessage message = new EventBusMessage(7002, this);
            message.flag = 111;
            message.payload = data.getData();
            message.extraData = data.getBooleanExtra("is_local", false);
            EventBus.getDefault().post(message);
        }
    }

    public void selectTab(int index) {
        setCurrentTabIndex(index, -1);
    }

    private void setCurrentTabIndex(final int index, final int tag) {
        tabHost.setCurrentIndex(index);
    }

    /**
     * The push URL is URL-decoded as UTF-8 before parsing and opened with a VIEW intent in a new
     * task. Failures, such as a null URL or no app to handle it, are caught and logged.
     */
    private void openUrl(PushData data) {

        try {
            Uri uri = Uri.parse(URLDecoder.decode(data.url, "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows the guide once per 24 hours (86400000 ms). With the default -1, meaning never shown,
     * it returns true; if it was shown at time T, a call at T+3h returns false and one at T+25h
     * returns true.
     */
    private boolean shouldShowDownloadGuide() {
        long lastShowTime = SharedPreferenceHelper.getLong(lastDownloadShowTimeKey, -1l);
        long curTime = System.currentTimeMillis();
        // 一天内只展示一次
        if (lastShowTime > 0 && curTime - lastShowTime < 86400000L) {
            return  false;
        }
        return true;
    }

    /**
     * Probes whether an app handles url_schema + "://"; if any activity resolves, nothing is
     * shown. Otherwise the time is recorded and a dialog opens whose confirm action runs
     * OpenDownloadPageTask with this same intent. The time is written only when the dialog is
     * actually shown.
     */
    public void showDownloadGuide(String info) {
        if(!shouldShowDownloadGuide()){
            return ;
        }
        AppDownloadGuide data = BBJsonUtil.fromJson(info, AppDownloadGuide.class);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(data.url_schema.trim() + "://");
        intent.setData(uri);
        List<ResolveInfo> infos = TbadkApplication.getInstance().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if(infos!=null && infos.size()>0){
            return;
        }
        SharedPreferenceHelper.putLong(lastDownloadShowTimeKey, System.currentTimeMillis());
        DialogHelper.showForceUpdateDialog(this, data.text, new OpenDownloadPageTask(this, data, intent));

    }
    /**
     * Only EventBus messages of type 6025 are handled; their payload must be the guide's JSON
     * string.
     */
    @Subscribe
    public void onEvent(EventBusMessage message){
        if(message.messageType == 6025){
            showDownloadGuide((String)message.payload);
        }
    }
    private HttpMessageListener evaluateListener = new EvaluateListener(this, 1009001);

    /**
     * Shows a call dialog, over whichever activity is in front, for the first group chat whose
     * status has bit 4 set. Nothing is shown while the app is in the background, when there is no
     * chat list, or when there is no front activity.
     */
    static class GroupCallListener extends CustomMessageListener{
        final MainTabActivity activity;

        /**
         * Activity the current dialog was built with; a different front activity causes a new
         * dialog.
         */
        private Activity dialogContext;

        /**
         * 处理群语音消息
         */
        public void handleGroupCall(CustomResponsedMessage<?> customMessage) {

            List<GroupChatData> list = GroupMessageManager.getInstance().getChatList();
            if (ActivityStateManager.getInstance().isBackground()) {
                return;
            }
            if (list == null) {
                return;
            }
            for (GroupChatData item : list) {
                // Chats without bit 4 of mMsgStatus are skipped; the loop returns after the first
                // match, so at most one dialog is shown per message.
                if ((item.mMsgStatus & 4) == 0) {
                    continue;
                }
                Activity context = ActivityStateManager.getInstance()
                        .getActivity();
                if (context == null)
                    return;
                // The dialog is created against the activity in front at that moment, and reused
                // while that activity stays in front. A dialog already showing is left alone.
                if (activity.groupCallDialog != null && activity.groupCallDialog.isDialogShowing()) {
                    return;
                }
                if (activity.groupCallDialog == null || dialogContext != context) {
                    activity.groupCallDialog = new GroupCallDialog(context);
                    dialogContext = context;
                }
                activity.groupCallDialog.showCallDialog(item);
                return;
            }
        }

        GroupCallListener(MainTabActivity activity, int cmdId) {
            super(cmdId);
            this.activity = activity;
        }

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleGroupCall((CustomResponsedMessage) responsedMessage);
        }
    }

    /**
     * Calls getInstance on the music and gift managers about 2 s after startup and discards the
     * results, so only getInstance's side effects matter here.
     */
    static class ManagerInitTask implements Runnable{
        final MainTabActivity activity;

        @Override
        public void run() {
            MusicManager.getInstance();
            GiftManager.getInstance();
        }

        ManagerInitTask(MainTabActivity activity) {
            this.activity = activity;
        }
    }

    static class LocationPermissionConsumer implements Consumer<Boolean>{
        final MainTabActivity activity;

        @Override
        public void accept(Boolean aBoolean) throws Exception {
            // The address lookup runs only when the coarse location permission is granted.
            if (aBoolean) {
                LBSCacheManager.getInstance().getAddress(true);
            }
        }

        LocationPermissionConsumer(MainTabActivity activity) {
            this.activity = activity;
        }
    }

    static class StoragePermissionConsumer implements Consumer<Boolean>{
        final MainTabActivity activity;

        @Override
        public void accept(Boolean aBoolean) throws Exception {

        }

        StoragePermissionConsumer(MainTabActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Runs when the download dialog is confirmed. It replaces the scheme-probe URI on the shared
     * intent with the guide's download URL and starts it from the activity.
     */
    static class OpenDownloadPageTask implements  Runnable {
        @Override
        public void run() {
            Uri uri = Uri.parse(guide.url);
            intent.setData(uri);
            activity.startActivity(intent);
        }

        OpenDownloadPageTask(MainTabActivity activity, final AppDownloadGuide guide,Intent intent) {
            this.activity = activity;
            this.guide = guide;
            this.intent = intent;
        }
        final MainTabActivity activity;
        final AppDownloadGuide guide;
        final Intent intent;
    }

    /**
     * Registered for command 1009001. The response is cast to SysSyncextResponsedMessage; when no
     * error occurred and conf.bolGoEvaluate is non-zero, a two-button dialog is shown whose
     * confirm action runs OpenMarketTask and whose cancel does nothing.
     */
    static class EvaluateListener extends HttpMessageListener {
        final MainTabActivity activity;

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleEvaluateResponse((HttpResponsedMessage) responsedMessage);
        }

        public void handleEvaluateResponse(HttpResponsedMessage responsedMessage) {
            if (responsedMessage.hasError()) {
                return;
            }
            SysSyncextResponsedMessage ret = (SysSyncextResponsedMessage) responsedMessage;
            SyncextData syncData = ret.getData();
            if (syncData == null || syncData.conf == null || syncData.conf.bolGoEvaluate == 0) {
                return;
            }

            DialogHelper.showDialogWithButtons(activity, null, "给Hello大叔好评得红包", new OpenMarketTask(this), null, "去好评", "取消");
            }

        EvaluateListener(MainTabActivity activity, int cmdId) {
            super(cmdId);
            this.activity = activity;
        }

        /**
         * Sends a log request with command 1001008, then opens this package's app-store details
         * page through a market: URI, reaching the activity through the listener.
         */
        static class OpenMarketTask implements Runnable{
            @Override
            public void run() {
                BBBaseHttpMessage logMsg = new BBBaseHttpMessage(1001008);
                BBMessageCenterManager.getInstance().sendHttpMessage(logMsg);
                String url = "market://details?id=" + listener.activity.getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                listener.activity.startActivity(intent);
            }

            OpenMarketTask(EvaluateListener listener) {
                this.listener = listener;
            }
            final EvaluateListener listener;
        }
    }

    /**
     * Handles the polling response for command 1007001. An error or a non-polling response returns
     * early and keeps the listener registered; a successful one starts the game when wfUserStatus
     * carries a positive gId and then unregisters this listener, so at most one successful
     * response is handled per activity instance.
     */
    static class PollingListener extends HttpMessageListener {
        final MainTabActivity activity;

        /**
         * 轮询消息监听
         */
        public void handlePollingResponse(HttpResponsedMessage responsedMessage) {
            if (!(responsedMessage instanceof PollingResponsedMessage)) {
                return;
            }

            PollingResponsedMessage ret = (PollingResponsedMessage) responsedMessage;
            if (ret.hasError())
                return;
            PollingData msg = ret.getData();
            if (msg != null && msg.wfUserStatus != null) {
                if (msg.wfUserStatus.gId > 0) {
                    GameModule.getApi().startGame(activity, msg.wfUserStatus.gId);
                }
            }

            activity.unRegisterListener(activity.pollingListener);
        }

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handlePollingResponse((HttpResponsedMessage) responsedMessage);
        }

        PollingListener(MainTabActivity activity, int cmdId) {
            super(cmdId);
            this.activity = activity;
        }
    }
}
