package cn.peldarel.adk.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.webkit.WebViewClient
import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.TitleBar
import cn.peldarel.adk.data.WebViewData
import cn.peldarel.adk.webview.jsbradge.BaseJsBradgeObject

/**
 * Web screen: shows the page of its WebViewData (title in the title bar) in a BBWebView, with
 * the caller's JS bridge object, if any, bound to this screen and given to the page as
 * window.[JS_NAME]. Links open inside the screen; back goes back in the page history first.
 */
class CommonWebActivity : BaseActivity() {

    companion object {
        /** Name the page reaches the bridge object by. */
        const val JS_NAME = "android"
        private const val BRIDGE_KEY = "js_bridge"

        /** Bridge objects kept for screens that are being recreated, by their key. */
        private val retainedBridges = SparseArray<BaseJsBradgeObject>()

        @JvmField
        val launcher = Launcher()

        @JvmStatic
        fun start(context: Context, data: WebViewData, jsObject: BaseJsBradgeObject?) {
            launcher.launch(context, data, jsObject)
        }
    }

    /**
     * Starts the screen. A bridge object can't travel in the Intent, so it is kept here under a
     * key the Intent carries until the screen takes it.
     */
    class Launcher {
        private val bridges = SparseArray<BaseJsBradgeObject>()
        private var lastKey = 0

        fun launch(context: Context, data: WebViewData, jsObject: BaseJsBradgeObject?) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra(dataExtraKey, data)
            if (jsObject != null) {
                synchronized(bridges) {
                    lastKey++
                    bridges.put(lastKey, jsObject)
                    intent.putExtra(BRIDGE_KEY, lastKey)
                }
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        internal fun take(key: Int): BaseJsBradgeObject? = synchronized(bridges) {
            val jsObject = bridges.get(key)
            bridges.remove(key)
            jsObject
        }
    }

    private var webView: BBWebView? = null
    private var jsBridge: BaseJsBradgeObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bridgeKey = intent.getIntExtra(BRIDGE_KEY, 0)
        val jsObject = retainedBridges.get(bridgeKey)?.also { retainedBridges.remove(bridgeKey) }
            ?: launcher.take(bridgeKey)
        jsBridge = jsObject
        val data = intent.getSerializableExtra(dataExtraKey) as? WebViewData
        // Without a page there is nothing to show.
        if (data == null || data.url.isNullOrBlank()) {
            finish()
            return
        }
        setContentView(R.layout.activity_web)
        findViewById<TitleBar>(R.id.title_bar).setText(data.title ?: "")
        val web = findViewById<BBWebView>(R.id.webview)
        webView = web
        web.webViewClient = WebViewClient()
        if (jsObject != null) {
            jsObject.bind(this)
            web.addJavascriptInterface(jsObject, JS_NAME)
        }
        web.loadUrl(data.url)
    }

    override fun onBackPressed() {
        val web = webView
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        val bridge = jsBridge
        if (isChangingConfigurations && bridge != null) {
            retainedBridges.put(intent.getIntExtra(BRIDGE_KEY, 0), bridge)
        }
        jsBridge = null
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
