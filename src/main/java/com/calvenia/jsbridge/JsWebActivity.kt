/*
 * Shows a page in a WebView that fills the window, set up from the extras that JsKit.Builder
 * writes, and gives the page one JS interface object. Page calls arrive in postMessage on a
 * WebView background thread and move to the UI thread. There each name is matched to a new event
 * object that shares the activity's JsContext. An event answers either with JsContext.call or with
 * the context's callback, which calls the page's nativeCallback with a code and a value.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import bridge.JsContext
import bridge.JsEvent
import bridge.Logger
import com.calvenia.jsbridge.events.ShareAppEvent
import com.calvenia.jsbridge.events.WakeAppEvent
import java.lang.ref.WeakReference

/**
 * The bridge's web screen: a WebView with JS on, whose page reaches the bridge's events through
 * one JS interface under the bridge name.
 */
class JsWebActivity : Activity() {
    private lateinit var webView: WebView
    private lateinit var jsContext: JsContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature only takes effect before content is set, so this block must stay
        // ahead of setContentView.
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // When the extra is absent, the orientation stays unspecified and the system chooses.
        requestedOrientation = intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        // This setting is process-wide, so it also affects any WebView made by JsKit.preload.
        WebView.setWebContentsDebuggingEnabled(intent.getBooleanExtra(EXTRA_JS_DEBUG, false))

        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        // The callback reads jsContext only when it runs, so it can refer to the field being
        // assigned here. Example: callback(1, "ok") evaluates nativeCallback(1,"ok").
        jsContext = JsContext(WeakReference(this), WeakReference(webView)) { code, value ->
            jsContext.call(CALLBACK_FUNCTION, code, value)
        }
        // The object is added before loadUrl, so the first page already sees it. Without a name
        // extra, the page finds it under JsBridge.
        webView.addJavascriptInterface(Bridge(), intent.getStringExtra(EXTRA_BRIDGE_NAME) ?: DEFAULT_BRIDGE_NAME)

        // If the extra is missing or not a map, the cast gives null and the page loads with no
        // extra headers.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val headers = intent.getSerializableExtra(EXTRA_HEADERS) as? Map<String, String> ?: emptyMap()
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "", headers)
    }

    /**
     * An inner class, so each call reaches this activity's jsContext and runOnUiThread.
     */
    inner class Bridge {
        /**
         * Runs the event named name on the UI thread.
         */
        @JavascriptInterface
        fun postMessage(name: String, data: String, eventId: Int) {
            // Events may touch the activity and its views, so they run on the UI thread and never
            // on the interface's thread.
            runOnUiThread {
                // A new event object is made for every message. Example: "shareApp" builds a
                // ShareAppEvent, while "foo" gives null and is only logged.
                val event: JsEvent? = when (name) {
                    "shareApp" -> ShareAppEvent(jsContext)
                    "wakeApp" -> WakeAppEvent(jsContext)
                    else -> null
                }
                Logger.info("JsBridge", "postMessage $name -> ${event?.javaClass?.simpleName}")
                // With no matching event nothing runs, so the page gets no answer for that
                // eventId.
                event?.execute(name, data, eventId)
            }
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_FULL_SCREEN = "full_screen"
        const val EXTRA_ORIENTATION = "orientation"
        const val EXTRA_BRIDGE_NAME = "bridge_name"
        const val EXTRA_HEADERS = "headers"
        const val EXTRA_JS_DEBUG = "js_debug"
        const val DEFAULT_BRIDGE_NAME = "JsBridge"
        /**
         * The page must define a global function with this name to receive callback codes and
         * values.
         */
        const val CALLBACK_FUNCTION = "nativeCallback"
    }
}
