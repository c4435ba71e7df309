package cn.peldarel.hellouncle;

import android.os.StrictMode;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.baobao.chat.ChatModuleInterface;

/**
 * The Application that the manifest names. Besides the adk start (which, through Tasks.init, loads
 * the classes whose static blocks register the message tasks, rules and listeners) it keeps the
 * strict-mode switch of the debug screen. It starts the module interfaces, which take the other
 * modules' events from the event bus (open the main tabs, log out, sync, family info, questions).
 */
public class BBApplication extends TbadkApplication {

    private static final String STRICT_MODE_KEY = "strict_mode_enabled";

    @Override
    public void onCreate() {
        super.onCreate();
        MainModuleInterface.getInstance().initContext(this);
        ChatModuleInterface.getInstance().initialize(this);
        if (SharedPreferenceHelper.getBoolean(STRICT_MODE_KEY, false)) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        }
    }

    /** Kept across starts: the next start applies the thread policy again when it is on. */
    public static void setStrictModeEnabled(boolean enabled) {
        SharedPreferenceHelper.putBoolean(STRICT_MODE_KEY, enabled);
    }
}
