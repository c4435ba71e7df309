package cn.peldarel.adp.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import cn.peldarel.devlib.DevLibInterface;

/**
 * Base of the app's Application: keeps the running instance for code without a Context.
 */
public class BdBaseApplication extends Application {
    private static BdBaseApplication instance;

    /**
     * The running Application, or null before its onCreate.
     */
    public static BdBaseApplication getInstance() {
        return instance;
    }

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebug() {
        BdBaseApplication app = instance;
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        DevLibInterface.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Frees what can be rebuilt; subclasses add their caches.
     */
    public void releaseMemory() {
    }
}
