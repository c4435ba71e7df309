/*
 * Debug settings screen. At creation it reads the debug-mode manager and account manager to set
 * labels: the build version in the title, the current uid, the test or live host, the
 * debug-connect switch and the strict-mode button text. It then gives each control one action.
 * These are toggling test mode, storing the debug-connect flag, switching strict mode, bumping the
 * ad manager's share and show counters, forcing a poll, setting the native layer's offline flag,
 * throwing a crash and printing this process's memory figures. The strict-mode button keeps its
 * on/off state only in its own label text.
 */
package cn.peldarel.hellouncle.setting;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.DebugModeManager;
import cn.peldarel.adk.base.mananger.PackageInfoMananger;
import cn.peldarel.adk.base.mananger.PicMemoryMananger;
import cn.peldarel.adk.core.helper.MemoryHelper;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView;
import cn.peldarel.baobao.chat.service.PollingService;
import cn.peldarel.baobao.home.AdMananger;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.hellouncle.BBApplication;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.debug.SwitchDebugService;

public class DebugSettingActivity extends BaseActivity {

    private TitleBar titleBar;
    private TextView hostText;
    private TextView memInfoText;

    private Button hostSwitchButton = null;
    private Button unlockShareButton = null;
    private BdSwitchView socketSwitch = null;
    private Button forceCrashButton = null;
    private Button phoneCallButton = null;
    private Button phoneHangupButton = null;
    private Button pollAllButton = null;
    private Button pollOnlineButton = null;
    private Button pollOfflineButton = null;
    private Button memInfoButton = null;

    private Button insertTestButton = null;
    Button strictModeButton = null;

    private EditText userIdInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_debug_layout);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setText("Debug | Build:" + PackageInfoMananger.getInstance().getVersionInfo().buildVersion);
        userIdInput = (EditText) findViewById(R.id.uid);
        hostText = (TextView) findViewById(R.id.host_text);
        hostSwitchButton = (Button) findViewById(R.id.host_switch_button);
        socketSwitch = (BdSwitchView) findViewById(R.id.socket_switcher);
        unlockShareButton = (Button) findViewById(R.id.unlock_share);
        pollAllButton = (Button) findViewById(R.id.poll_all_message);
        insertTestButton = (Button) findViewById(R.id.insert_test);
        phoneCallButton = (Button) findViewById(R.id.phone_call);
        phoneHangupButton = (Button) findViewById(R.id.phone_hangup);
        forceCrashButton = (Button) findViewById(R.id.force_crash);
        pollOnlineButton = (Button) findViewById(R.id.poll_socket_online);
        pollOfflineButton = (Button) findViewById(R.id.poll_socket_offline);
        memInfoButton = (Button) findViewById(R.id.get_mem_info);
        memInfoText = (TextView) findViewById(R.id.mem_info);
        strictModeButton = (Button) findViewById(R.id.strictmodeBtn);

        memInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMemInfo();
            }
        });

        userIdInput.setText(BBAccountMananger.getInstance().getUid());
        // When verbose logging is reported on, the button shows the turn-off label and strict mode
        // is switched on as soon as the screen opens.
        if (!DebugModeManager.getInstance().isVerboseLogging()) {
            strictModeButton.setText("开启strictmode模式");
        } else {
            strictModeButton.setText("关闭strictmode模式");
            enableStrictMode(getApplicationContext());
        }
        strictModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text is the only record of state: the turn-on label means
                // strict mode is off. The literals compared and set here must stay identical to
                // the ones set above.
                if (strictModeButton.getText().equals("开启strictmode模式")) {
                    BBApplication.setStrictModeEnabled(true);
                    strictModeButton.setText("关闭strictmode模式");
                    enableStrictMode(getApplicationContext());
                } else {
                    BBApplication.setStrictModeEnabled(false);
                    strictModeButton.setText("开启strictmode模式");
                    // Turning off stores the flag and sends the stop broadcast. StrictMode
                    // policies already set in this process are not changed here.
                    sendStopDebugBroadcast();
                }
            }
        });
        // The host label is read only at creation. The toggle button below does not refresh it, so
        // the new mode shows after the screen is reopened.
        if (DebugModeManager.getInstance().isTestMode()) {
            hostText.setText("测试地址");
        } else {
            hostText.setText("线上地址");
        }
        if (DebugModeManager.getInstance().isDebugConnectMode()) {
            // The switch is set to the stored debug-connect state before its listener is attached.
            socketSwitch.turnOn();
        } else {
            socketSwitch.turnOff();
        }

        socketSwitch.setOnSwitchStateChangeListener(new BdSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(View v, BdSwitchView.SwitchState state) {
                // Any state other than ON writes false.
                if (state == BdSwitchView.SwitchState.ON) {
                    DebugModeManager.getInstance().setDebugConnectMode(true);
                } else {
                    DebugModeManager.getInstance().setDebugConnectMode(false);
                }
            }
        });

        hostSwitchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips test mode in the manager; this screen updates no label in response.
                DebugModeManager.getInstance().toggleTestMode();
            }

        });

        unlockShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockShare();
            }
        });

        phoneCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCall();
            }
        });

        phoneHangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneHangup();
            }
        });

        pollAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pollAllMessages();
            }
        });

        forceCrashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceCrash();
            }
        });

        pollOnlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0 to the native adapter's offline switch; the button below passes 1.
                NDKAdapterInterface.sharedInstance().switchIsOffline(0);
            }
        });
        pollOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NDKAdapterInterface.sharedInstance().switchIsOffline(1);
            }
        });
        insertTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    final void phoneCall(){

    }

    final void phoneHangup(){

    }


    final void pollAllMessages() {

        // Reads the last message id and writes the same value back before forcing the polling
        // service to poll.
        long mid = BBAccountMananger.getInstance().getLastMid();
        BBAccountMananger.getInstance().setLastMid(mid);
        PollingService.forcePoll(this);
    }

    // 故意触发空指针异常，用于测试崩溃
    final void forceCrash() {
        String test = null;
        if (test.equals(null)) {
            BdLog.log("never call this");
        }
    }

    final void unlockShare() {
        // Raises the share counter three times and each of the other four counters once per tap.
        AdMananger.getInstance().increaseShareTime();
        AdMananger.getInstance().increaseShareTime();
        AdMananger.getInstance().increaseFontShareTime();
        AdMananger.getInstance().increaseRandomChatShowTime();
        AdMananger.getInstance().increaseRandomPhoneShowTime();
        AdMananger.getInstance().increaseFindFriendTime();
        AdMananger.getInstance().increaseShareTime();
    }

    public void updateMemInfo() {
        ActivityManager mAM = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for this process's pid, so the returned array has one entry at index 0.
        // Debug.MemoryInfo reports its PSS and dirty fields in kilobytes.
        Debug.MemoryInfo[] infoList = mAM.getProcessMemoryInfo(new int[]{Process.myPid()});
        Debug.MemoryInfo info = infoList[0];
        // Initial capacity of 100 characters; the buffer grows as the lines are appended.
        StringBuffer msg = new StringBuffer(100);
        msg.append("nativePass")
                .append(info.nativePss)
                .append("|")
                .append("nativieDirty")
                .append(info.nativePrivateDirty)
                .append("\n");
        msg.append("dalvikPss")
                .append(info.dalvikPss)
                .append("|")
                .append("dalvikDirty")
                .append(info.dalvikPrivateDirty)
                .append("\n");
        msg.append("totalPass")
                .append(info.getTotalPss())
                .append("|")
                .append("totalDirty")
                .append(info.getTotalPrivateDirty())
                .append("\n");

        msg.append("maxMemory")
                .append(MemoryHelper.getMaxMemory() >> 10)
                .append("|")
                .append("maxPicMemory")
                .append(MemoryHelper.getMaxPicMemory() >> 10)
                .append("|")
                .append("picMemoryCache")
                .append(PicMemoryMananger.getInstance().getCacheSizeKb())
                .append("\n");
        memInfoText.setText(msg.toString());
    }

    /**
     * Starts the debug switch service first, then sets a thread policy for the calling thread that
     * logs disk reads, disk writes and network use. It also sets a VM policy that logs leaked
     * SQLite and closeable objects and, through penaltyDeath, ends the process when one is
     * detected. From a click handler the calling thread is the main thread.
     */
    @TargetApi(11)
    public static void enableStrictMode(Context context) {
        context.startService(new Intent(context, SwitchDebugService.class));
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork() // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
    }

    /**
     * Sends a broadcast with this action string and isStop=true. It is the turn-off counterpart to
     * the service start in enableStrictMode.
     */
    public void sendStopDebugBroadcast() {
        Intent intent = new Intent();
        intent.setAction("cn.peldarel.baobao.debugService");
        intent.putExtra("isStop", true);
        sendBroadcast(intent);
    }
}
