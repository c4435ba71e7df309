/*
 * Bridge methods callable from page JavaScript; each closes the bound activity and reads neither
 * argument.
 */
package cn.peldarel.adk.webview.jsbradge;

import android.webkit.JavascriptInterface;

public class ProfileJsObject extends BaseJsBradgeObject {

    @JavascriptInterface
    public void setVocation(String job, String id) {
        finish();
    }

    @JavascriptInterface
    public void setHometown(String hometown, String id) {
        finish();
    }
}
