/*
 * WebView whose three constructors all apply the same settings. JavaScript, DOM storage, database,
 * app cache and file access are turned on, pages load in overview mode, and scripts may open
 * windows.
 */
package cn.peldarel.adk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BBWebView extends WebView {

    public BBWebView(Context context) {
        super(context);
        initSettings();
    }

    public BBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    private WebSettings settings;

    /**
     * Requests a redraw on each measure pass, before the size is computed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @SuppressWarnings("deprecation")
    private void initSettings() {
        settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Wide viewport is set only above KITKAT; on KITKAT and older it stays at the WebView
        // default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            settings.setUseWideViewPort(true);
        }

        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(-1);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
    }
}
