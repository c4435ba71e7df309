/*
 * Opens a URL by wrapping it in WebViewData and launching CommonWebActivity with no extra
 * argument.
 */
package cn.peldarel.adk.webview;

import android.content.Context;

import cn.peldarel.adk.data.WebViewData;

public class WebviewHandler {

    public static void open(Context context, String url) {
        WebViewData data = new WebViewData();
        data.url = url;
        CommonWebActivity.launcher.launch(context, data, null);
    }
}
