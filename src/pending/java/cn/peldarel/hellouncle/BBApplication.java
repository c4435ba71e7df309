package cn.peldarel.hellouncle;

import android.os.StrictMode;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;

/**
 * The Application that the manifest names. Besides the adk start it loads the classes whose
 * static blocks register the message tasks, rules and listeners, and the module interfaces.
 */
public class BBApplication extends TbadkApplication {

    private static final String STRICT_MODE_KEY = "strict_mode_enabled";

    /** Classes registered by their static blocks, loaded as they come into the build. */
    private static final Class<?>[] STATICS = {
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (SharedPreferenceHelper.getBoolean(STRICT_MODE_KEY, false)) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        }
        for (Class<?> registration : STATICS) {
            try {
                Class.forName(registration.getName(), true, registration.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Kept across starts: the next start applies the thread policy again when it is on. */
    public static void setStrictModeEnabled(boolean enabled) {
        SharedPreferenceHelper.putBoolean(STRICT_MODE_KEY, enabled);
    }
}
