/*
 * Holds app-wide static settings. appName starts as a built-in default until loadAppName replaces
 * it from a string resource, and isSdkApp tests its prefix.
 */
package cn.peldarel.baobao.sdk;

import android.content.Context;

import cn.peldarel.adk.R;

public class BaobaoAppConfig {

    public static String appName = "app_bb_hu";
    public static int channelCode;
    public static int flavorCode;
    public static String serverHost;
    public static String serverUrl;

    public static void loadAppName(Context context){
        appName = context.getString(R.string.app_name_str);
    }

    /**
     * This is false when loadAppName has set a null name. Otherwise it is true only for names
     * beginning with lowercase "sdk".
     */
    public static boolean isSdkApp(){
        return appName != null &&  appName.startsWith("sdk");
    }
}
