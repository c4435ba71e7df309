/*
 * A process-wide singleton that, once its class loads, listens on the default EventBus and maps
 * event codes to app actions. These actions are opening the main tab or hot stag screens, logging
 * out, scheduling a reset sync, buying a mall item, and forcing an update. Each event carries the
 * Context used to start screens or services.
 */
package cn.peldarel.hellouncle;

import android.content.Context;
import android.os.Handler;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.data.MallItem;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.baobao.chat.PersonalMessageManager;
import cn.peldarel.baobao.group.chat.GroupMessageManager;
import cn.peldarel.baobao.sync.SyncService;
import cn.peldarel.hellouncle.launcher.MainTabActivity;
import cn.peldarel.hellouncle.stag.hot.HotStagActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainModuleInterface {
    /**
     * Created eagerly. The static block registers it with EventBus on first class load, so calling
     * getInstance is enough to start receiving events.
     */
    private static MainModuleInterface instance = new MainModuleInterface();
    static {
        EventBus.getDefault().register(instance);
    }

    private MainModuleInterface() {
    }

    public static MainModuleInterface getInstance() {
        return instance;
    }

    private Context context;

    /**
     * Stores the context and always returns 0.
     */
    public int initContext(Context context) {
        this.context = context;
        return 0;
    }

    @Subscribe
    public void onEvent(EventBusMessage event) {
        switch (event.messageType) {
            case 6009:
                MainTabActivity.start(event.context);
                break;
            case 6020:
                logout();
                break;
            case 6002:
                scheduleSync();
                break;
            case 6007:
                HotStagActivity.start(event.context);
                break;
            case 5001:
                // Event 5001 requires a MallItem payload and a BaseActivity context; otherwise
                // these casts throw.
                MallItem data = (MallItem) event.payload;
                buyMallItem((BaseActivity) event.context, data);
                break;
            case 6008:
                SyncService.startForceUpdate(event.context);
                break;
        }
    }

    public void buyMallItem(BaseActivity activity, MallItem data) {
        // Sends a purchase request for the item, with pType 2 and a fixed from value of 121,
        // through the given activity.
        BBBaseHttpMessage message = new BBBaseHttpMessage<>(1021000);
        message.addParam("pType", 2);
        message.addParam("itemId", data.itemId);
        message.addParam("from", 121);
        activity.sendMessage(message);
    }

    /**
     * Resets local session state. It clears group and personal chats, sets the three last-message
     * ids to 0, stops polling, then drops the profile, the certification data and the strategy
     * config.
     */
    public static void logout() {
        GroupMessageManager.getInstance().clearChats();
        PersonalMessageManager.getInstance().clearAllChats();
        BBAccountMananger.getInstance().setLastMid(0);
        BBAccountMananger.getInstance().setLastUmid(0);
        BBAccountMananger.getInstance().setLastFmMid(0);
        PollingManager.getInstance().stopPolling();
        BBAccountMananger.getInstance().setUserProfile(null);
        BBAccountMananger.getInstance().setCertData(null);
        StategyManager.getInstance().updateConfig(null);
    }


    final void requestUserInfoSync() {
        BBBaseHttpMessage message = new BBBaseHttpMessage<>(1003010);
        MessageManager.getInstance().sendMessage(message);
    }

    /**
     * Posts to the main looper, so the reset sync and the user info request run on the main thread
     * whatever thread delivered the event.
     */
    private void scheduleSync() {
        new Handler(TbadkApplication.getInstance().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SyncService.startResetSync(TbadkApplication.getInstance());
                requestUserInfoSync();
            }
        });
    }

}
