package cn.peldarel.devlib.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import cn.peldarel.devlib.DevLibInterface;

import java.util.List;

public class AppUtil {

    private static Boolean mainProcess;

    /**
     * True when this process is the app's main one, whose name is the package name (other
     * processes are named "package:suffix"). Without a list of processes it assumes so.
     */
    public static boolean isMainProcess() {
        if (mainProcess != null) {
            return mainProcess;
        }
        Application app = DevLibInterface.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                mainProcess = app.getPackageName().equals(info.processName);
                return mainProcess;
            }
        }
        return true;
    }
}
