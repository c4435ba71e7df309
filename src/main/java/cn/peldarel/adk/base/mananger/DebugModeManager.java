/*
 * Holds two developer switches, test mode and debug-connect mode, persisted in shared preferences.
 * They are read from storage only when the log level is above 1; otherwise the defaults, false and
 * true, apply.
 */
package cn.peldarel.adk.base.mananger;

import android.os.Process;

import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.log.BBLogManager;

public class DebugModeManager {

    private boolean testMode = false;
    private boolean debugConnectMode = true;

    private static DebugModeManager instance;

    private DebugModeManager() {
        if(isVerboseLogging()) {
            loadSettings();
        }
    }

    public static DebugModeManager getInstance() {
        if (instance == null) {
            instance = new DebugModeManager();
        }
        return instance;
    }

    public boolean isVerboseLogging() {
        return BBLogManager.getInstance().getLogLevel() > 1;
    }

    private void loadSettings() {
        debugConnectMode = SharedPreferenceHelper.getBoolean("debug_connect_mode", true);
        testMode = SharedPreferenceHelper.getBoolean("test_mode", false);
    }


    public boolean isTestMode() {
        return testMode;
    }

    public void toggleTestMode() {
        // Reads the stored value rather than the field, flips it, saves it and kills the process,
        // so the new mode takes effect only through the fresh read on the next start.
        testMode = SharedPreferenceHelper.getBoolean("test_mode", false);
        testMode = !testMode;
        SharedPreferenceHelper.putBoolean("test_mode", testMode);
        Process.killProcess(Process.myPid());
    }

    public boolean isDebugConnectMode() {
        return debugConnectMode;
    }

    public void setDebugConnectMode(boolean b) {
        debugConnectMode = b;
        SharedPreferenceHelper.putBoolean("debug_connect_mode", debugConnectMode);
    }

}
