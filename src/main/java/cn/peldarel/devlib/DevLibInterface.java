/*
 * Holds the process-wide Application and, when called from the main process, starts the debug,
 * image-loading and HTTP modules in that order.
 */
package cn.peldarel.devlib;

import android.app.Application;

import cn.peldarel.devlib.app.AppUtil;
import cn.peldarel.devlib.debug.DebugInterface;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.network.HttpInterface;

public class DevLibInterface {

    private static Application application;

    public static void init(Application context){
        // Stored before the process check, so getApplication returns it in every process that
        // calls init.
        application = context;
        if(isReady()) {
            if (AppUtil.isMainProcess()) {
                initModules();
            }
        }
    }

    private static boolean initModules(){
        DebugInterface.init();
        BBImageLoader.init();
        HttpInterface.init();
        return true;
    }

    public static Application getApplication(){
        return application;
    }

    private static boolean isReady(){
        return true;
    }
}
