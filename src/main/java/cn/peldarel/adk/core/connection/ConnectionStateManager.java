/*
 * Combines several availability flags into one connection state: 1 means requests may use the long
 * connection, 0 means fall back to HTTP. Each setter or event updates its flag and then recomputes
 * the state. A watchdog posted on a Handler marks the connection unusable if resetWatchDogTimer is
 * not called again within 310 seconds. The sync-closed flag is restored from shared preferences on
 * creation.
 */
package cn.peldarel.adk.core.connection;

import android.os.Handler;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.DebugModeManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

import com.umeng.analytics.MobclickAgent;

public class ConnectionStateManager {

    public static String maxApiNumKey = "cs_max_api_num";
    public static String maxMediaNumKey = "cs_max_media_num";
    public static String maxPipeNumKey = "cs_max_pipe_num";
    public static String maxPipeNumKeyAlt = "cs_max_pipe_num";
    public static String apiBackHostKey = "cs_api_back_host";
    public static String mediaBackHostKey = "cs_media_back_host";
    public static String pipeBackHostKey = "cs_pipe_back_host";
    public static String pipeBackHostKeyAlt = "cs_pipe_back_host";
    public static String passportHostKey = "cs_passport_host";

    private static ConnectionStateManager instance;
    /**
     * The Handler is created with no Looper argument, so it binds to the thread that first calls
     * getInstance, and that thread needs a Looper.
     */
    private static Handler handler;

    // 以下状态为1时表示对应条件不满足
    private int apiAvailable = 1;
    private int mediaAvailable = 1;
    private int syncClosed = 0; // 同步机制被关闭（服务器主动）
    private int forcedOffline = 0; // 强制下线了？
    private int watchDogTriggered = 0; // 自有看门狗被触发了？
    /**
     * Unlike the api and media flags, this one starts at 0, so the pipe counts as usable until
     * reported otherwise.
     */
    private int pipeAvailable = 0;

    // 1表示可走长连接，0表示降级为http
    private int connectionState = 1;

    private Runnable watchDogRunnable = new Runnable() {
        @Override
        public void run() {
            onWatchDog();
        }
    };

    private ConnectionStateManager() {
        handler = new Handler();
        resetWatchDogTimer();
        try {
            // If reading the preference fails, syncClosed stays 0.
            syncClosed = SharedPreferenceHelper.getInt("connect_server_key", 0);
        } catch (Exception e) {
        }
    }

    public static ConnectionStateManager getInstance() {
        if (instance == null) {
            instance = new ConnectionStateManager();
        }
        return instance;
    }

    /**
     * In verbose logging, the debug connect setting overrides the pipe flag on every read. The
     * state is recomputed here as well as in the setters.
     */
    public int getConnectionState() {
        if (DebugModeManager.getInstance().isVerboseLogging()) {
            // 调试模式下由调试设置决定拉服务器是否可用
            setPipeAvailable(DebugModeManager.getInstance().isDebugConnectMode());
        }
        updateState();
        return connectionState;
    }

    final void onWatchDog() {
        MobclickAgent.onEvent(TbadkApplication.getInstance(), "connect_watch_dog_yalp");
        watchDogTriggered = 1;
        updateState();
    }

    public void resetWatchDog() {
        watchDogTriggered = 0;
    }

    //同步机制被封禁
    public void onSyncStatus(int status) {
        // Only status 2 closes sync; any other status reopens it.
        if (status == 2) {
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "connect_sync_close");
            syncClosed = 1;
        } else {
            syncClosed = 0;
        }
        updateState();
    }

    //强制下线
    public void onForceOffline(int code) {
        // Only code 100 means forced offline; any other code clears it.
        if (code == 100) {
            forcedOffline = 1;
        } else {
            forcedOffline = 0;
        }
        updateState();
    }

    public void setApiAvailable(boolean available) {
        if (available) {
            apiAvailable = 0;
        } else {
            apiAvailable = 1;
        }
        updateState();
    }

    public void setMediaAvailable(boolean available) {
        if (available) {
            mediaAvailable = 0;
        } else {
            mediaAvailable = 1;
        }
        updateState();
    }

    public void setPipeAvailable(boolean available) {
        if (available) {
            pipeAvailable = 0;
        } else {
            pipeAvailable = 1;
        }
        updateState();
    }

    /**
     * Any single flag equal to 1 forces 0. For example, api and media reported available, pipe
     * untouched, sync open, not offline, watchdog quiet gives 1; a later onSyncStatus(2) alone
     * gives 0.
     */
    private int updateState() {
        connectionState = 1;

        if (apiAvailable == 1) {
            connectionState = 0;
        }
        if (mediaAvailable == 1) {
            connectionState = 0;
        }
        if (syncClosed == 1) {
            connectionState = 0;
        }
        if (pipeAvailable == 1) {
            connectionState = 0;
        }
        if (forcedOffline == 1) {
            connectionState = 0;
        }
        if (watchDogTriggered == 1) {
            connectionState = 0;
        }
        return connectionState;
    }

    /**
     * Removing the pending run before reposting keeps a single watchdog running, and clearing the
     * flag restores the long connection at once if no other flag blocks it.
     */
    public void resetWatchDogTimer() {
        handler.removeCallbacks(watchDogRunnable);
        handler.postDelayed(watchDogRunnable, 310000L);
        resetWatchDog();
    }

}
