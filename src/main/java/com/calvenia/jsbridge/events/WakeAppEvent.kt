/*
 * Opens a deeplink given as JSON by parsing it as an intent: URI, limiting it to a browsable
 * launch and starting it from the context activity. The page gets "wakeAppResponse" with true only
 * when startActivity returns normally. A missing activity, an unparsable URI or a failed launch
 * gives false, and a failed launch also shows a toast. Malformed JSON ends the event with no
 * response.
 */
package com.calvenia.jsbridge.events

import bridge.JsCallbackEvent
import bridge.JsContext
import bridge.JsonUtil
import bridge.Logger
import bridge.ToastHelper
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import com.google.gson.annotations.SerializedName

// 拉起deeplink
class WakeAppEvent(jsContext: JsContext) : JsCallbackEvent(jsContext) {

    override fun execute(name: String, data: String, eventId: Int) {
        Logger.info("JsBridge", "WakeAppEvent execute, name: $name, data: $data, eventId: $eventId")

        val bean = JsonUtil.fromJson(data, Data::class.java)
        if (bean == null) {
            Logger.error("JsBridge", "WakeAppEvent json to bean parse error", null)
            return
        }

        val deeplink = bean.deeplink
        var result = false

        jsContext.activityRef?.get()?.let {
            // Swallows parseUri syntax errors and anything thrown while showing the fail toast,
            // leaving result false.
            runCatching {
                Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME)?.let { intent ->
                    restrictToBrowsable(intent)
                    try {
                        it.startActivity(intent)
                        result = true
                    } catch (e: Exception) {
                        showFailToast(it, bean.failMsg)
                    }
                }
            }
        }

        respond("wakeAppResponse", result, eventId)
    }

    private fun restrictToBrowsable(intent: Intent) {
        // Clearing component and selector forces implicit resolution, so only BROWSABLE activities
        // can receive it; the mask clears just the four URI-grant bits and keeps all other flags.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
    }

    private fun showFailToast(activity: Activity, failMsg: String?) {
        // A null or empty failMsg falls back to the default text.
        val msg =
            if (failMsg.isNullOrEmpty()) "Failed to pull up, please check if the app is installed" else failMsg
        ToastHelper.show(
            this, activity, msg, Toast.LENGTH_SHORT
        )?.run {
            jsContext.webViewRef?.get()?.let {
                // A detached web view cancels the toast at once; otherwise the listener cancels it
                // on detach.
                if (!ViewCompat.isAttachedToWindow(it)) {
                    cancel()
                } else {
                    it.addOnAttachStateChangeListener(WakeAppToastListener(it, this))
                }
            }
        }
    }

    @Keep
    data class Data(
        @SerializedName("deeplink")
        val deeplink: String,
        @SerializedName("failMsg")
        val failMsg: String?
    )
}
