package cn.peldarel.hellouncle;

import android.os.StrictMode;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

/**
 * The Application that the manifest names. Besides the adk start (which, through Tasks.init, loads
 * the classes whose static blocks register the message tasks, rules and listeners) it keeps the
 * strict-mode switch of the debug screen. The module interfaces are started here once they are in
 * the build: MainModuleInterface.getInstance().initContext(this) (it still waits in src/pending
 * for cn.peldarel.baobao.chat.PersonalMessageManager and
 * cn.peldarel.baobao.group.chat.GroupMessageManager) and ChatModuleInterface.getInstance().initialize(this).
 */
public class BBApplication extends TbadkApplication {

    private static final String STRICT_MODE_KEY = "strict_mode_enabled";

    @Override
    public void onCreate() {
        super.onCreate();
        if (SharedPreferenceHelper.getBoolean(STRICT_MODE_KEY, false)) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        }
    }

    /** Kept across starts: the next start applies the thread policy again when it is on. */
    public static void setStrictModeEnabled(boolean enabled) {
        SharedPreferenceHelper.putBoolean(STRICT_MODE_KEY, enabled);
    }
}
