/*
 * Events reach the page through weak references to the web screen and its WebView, so the context
 * never keeps either alive. Every argument is turned into JSON with Gson, and the call is dropped
 * once the WebView has been collected.
 */
package bridge

import android.app.Activity
import android.webkit.WebView
import com.google.gson.Gson
import java.lang.ref.WeakReference

/**
 * What an event of the bridge reaches: the web screen, its page, and the callback that passes a
 * code and a value on to the page.
 */
class JsContext(
    val activityRef: WeakReference<Activity>?,
    val webViewRef: WeakReference<WebView>?,
    val callback: ((Int, String) -> Unit)? = null
) {
    /**
     * Evaluates on the page a call of the function named name, each argument as JSON.
     */
    fun call(name: String, vararg args: Any?) {
        val gson = Gson()
        // Example: call("f", 1, "a") evaluates f(1,"a"), and a null argument is written as null.
        webViewRef?.get()?.evaluateJavascript("$name(${args.joinToString(",") { gson.toJson(it) }})", null)
    }
}
