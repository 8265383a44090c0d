/*
 * Entry point of the web bridge. init copies the config's debug flag into the bridge's Logger, and
 * preload starts a WebView loading a url ahead of time. Builder packs each option into an Intent
 * extra that JsWebActivity reads back in onCreate. Both sides use the key constants from
 * JsWebActivity's companion, so a new option needs a key there, a setter here and a read there.
 */
package com.calvenia.jsbridge

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import bridge.Logger
import com.calvenia.jsbridge.config.JsBridgeConfig

object JsKit {
    /**
     * The WebView of the last preload, kept so that its load is not dropped.
     */
    @JvmStatic
    var preloadView: WebView? = null
        /**
         * Only preload replaces it, so each preload drops the reference to the WebView of the
         * previous preload.
         */
        private set

    /**
     * Takes the bridge's config; its debug flag turns the bridge's log on.
     */
    @JvmStatic
    fun init(config: JsBridgeConfig) {
        Logger.debug = config.debug
    }

    /**
     * Preloads url in a WebView, so that its resources are cached when a page opens it.
     */
    @JvmStatic
    fun preload(activity: Activity, url: String, debug: Boolean) {
        // This switch is process-wide: it turns on debugging for every WebView in the app, not
        // just the preloaded one.
        WebView.setWebContentsDebuggingEnabled(debug)
        preloadView = WebView(activity).apply {
            // JavaScript is on, so the preloaded page runs its scripts and fetches what they load,
            // as the page opened later would.
            settings.javaScriptEnabled = true
            loadUrl(url)
        }
    }

    /**
     * Opens url in the bridge's web screen.
     */
    class Builder(private val activity: Activity, private val url: String) {
        /**
         * Every screen gets the url extra; the other extras are added only by the setters below.
         */
        private val intent = Intent(activity, JsWebActivity::class.java).putExtra(JsWebActivity.EXTRA_URL, url)

        /**
         * Each setter returns this Builder, so calls chain in any order before startWebView.
         */
        fun setIsFullScreen(fullScreen: Boolean) = apply { intent.putExtra(JsWebActivity.EXTRA_FULL_SCREEN, fullScreen) }

        fun setRequestedOrientation(orientation: Int) = apply { intent.putExtra(JsWebActivity.EXTRA_ORIENTATION, orientation) }

        fun setJsBridgeName(name: String) = apply { intent.putExtra(JsWebActivity.EXTRA_BRIDGE_NAME, name) }

        /**
         * The map is copied into a HashMap so it can travel as a Serializable extra; JsWebActivity
         * casts it back to a map.
         */
        fun setHeaderParamMap(headers: Map<String, String>) = apply { intent.putExtra(JsWebActivity.EXTRA_HEADERS, HashMap(headers)) }

        fun setJsDebug(debug: Boolean) = apply { intent.putExtra(JsWebActivity.EXTRA_JS_DEBUG, debug) }

        /**
         * Options never set are absent from the Intent, so JsWebActivity falls back to its
         * defaults for them.
         */
        fun startWebView() {
            activity.startActivity(intent)
        }
    }
}
