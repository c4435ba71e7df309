package cn.peldarel.devlib.debug;

import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

import cn.peldarel.devlib.DevLibInterface;

/**
 * Starts the debug module of the dev library: in a debuggable build, disk and network work on the
 * main thread and leaked closeables are logged.
 */
public class DebugInterface {

    public static void init() {
        ApplicationInfo info = DevLibInterface.getApplication().getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedClosableObjects().penaltyLog().build());
    }
}
