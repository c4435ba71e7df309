// Stand-in for the Baidu app-store update SDK, which no registry serves: there is no store to ask,
// so a check always answers with no update (a null UpdateInfo) and an update starts nothing.
package com.baidu.aiupdatesdk;

import android.app.Activity;
import android.content.Context;

public class AIUpdateSDK {
    public static void a(Context context, CheckUpdateCallback callback) {
        callback.a(null);
    }

    public static void a(Activity activity) {
    }
}
