/*
 * Holds the service base URLs as static fields, set once when the class is first loaded:
 * production defaults first, then test hosts if test mode is on. The upper-case aliases are copied
 * from the final values. Test mode must therefore be decided before anything touches Config.
 */
package cn.peldarel.adk.core.config;

import cn.peldarel.adk.base.mananger.DebugModeManager;

public class Config {

    public static String apiHost;

    public static String apiUrl;
    public static String mediaUrl;
    public static String accountUrl;
    public static String pipeUrl;
    public static String uploadUrl;

    /** Bases of the request tasks' URLs; set from the URLs above once test mode is known. */
    public static String SERVER_ADDRESS;
    public static String SITE;
    public static String API_SITE;
    public static String MEDIA_URL;

    static {
        apiUrl = "http://api.service.example/";
        apiHost = "api.service.example";
        mediaUrl = "http://api.service.example/";
        accountUrl = "http://api.service.example/";
        pipeUrl = "http://pipe.service.example/";
        uploadUrl = "http://api.service.example/";

        // Only the URL fields change in test mode; apiHost keeps its production value.
        if (DebugModeManager.getInstance().isTestMode()) {
            apiUrl = "http://test.service.example/";
            mediaUrl = "http://test.service.example/";
            accountUrl = "http://test.service.example/";
            uploadUrl = "http://test.service.example/";
            pipeUrl = "http://test.service.example/";
        }
        // These copies take whatever the URLs hold at this point, so reassigning apiUrl later does
        // not update them.
        SERVER_ADDRESS = apiUrl;
        SITE = apiUrl;
        API_SITE = apiUrl;
        MEDIA_URL = mediaUrl;
    }

}
