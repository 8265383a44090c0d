/*
 * Shares a URL as a plain-text ACTION_SEND intent built from a JSON request, optionally aimed at
 * one installed app. When a package name is given, the first activity that can handle the intent
 * and whose package contains that name becomes the target. If none matches, nothing is shared and
 * a "not installed" toast appears. That toast is cancelled at once when the web view is detached,
 * or handed to ShareAppToastListener so a later detach cancels it.
 */
package com.calvenia.jsbridge.events

import bridge.JsContext
import bridge.JsEvent
import bridge.JsonUtil
import bridge.Logger
import bridge.ToastHelper
import android.content.Intent
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import com.google.gson.annotations.SerializedName
import java.util.Locale

class ShareAppEvent(jsContext: JsContext) : JsEvent(jsContext) {

    override fun execute(name: String, data: String, eventId: Int) {
        val bean = JsonUtil.fromJson(data, Data::class.java)
        if (bean == null) {
            Logger.error("JsBridge", "share json to bean parse error", null)
            return
        }

        val shareUrl = bean.shareUrl
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        // Stays true when no package name is requested, so the intent goes to whatever handler the
        // system resolves.
        var install = true
        if (bean.packageName.isNotEmpty()) {
            // Without a live activity the event ends here, with neither share nor toast.
            val pm = jsContext.activityRef?.get()?.packageManager ?: return
            val infoList = pm.queryIntentActivities(intent, 0)
            val info = infoList.firstOrNull {
                // Only the candidate is lowercased, so the requested name must already be
                // lowercase, e.g. "whatsapp" matches "com.whatsapp".
                it.activityInfo.packageName.lowercase(Locale.US).contains(bean.packageName)
            }
            install = null != info
            if (info != null) {
                intent.setPackage(info.activityInfo.packageName)
            }
        }

        Logger.info("JsBridge", "shareUrl = $shareUrl")

        // install app
        if (install) {
            jsContext.activityRef?.get()?.let { activity ->
                if (!activity.isFinishing) {
                    val shareLog = bean.packageName.let {
                        // E.g. "com.facebook.katana" gives "fb"; unmatched names pass through
                        // unchanged.
                        when {
                            it.contains("facebook") -> "fb"
                            it.contains("whatsapp") -> "wa"
                            else -> it
                        }
                    }
                    jsContext.callback?.invoke(1005, shareLog)
                }
                activity.startActivity(intent)
            }
        }
        // not install
        else {
            jsContext.activityRef?.get()?.let { activity ->
                val name = bean.packageName.let {
                    // Telegram gets a display name here but no short label in the share branch.
                    when {
                        it.contains("facebook") -> "Facebook"
                        it.contains("whatsapp") -> "WhatsApp"
                        it.contains("telegram") -> "Telegram"
                        else -> it
                    }
                }
                // A null toast from the helper means nothing further is tracked.
                ToastHelper.show(this, activity, "$name is not installed.", Toast.LENGTH_SHORT)?.let {
                    jsContext.webViewRef?.get()
                        ?.let { view ->
                            if (!ViewCompat.isAttachedToWindow(view)) {
                                it.cancel()
                            } else {
                                view.addOnAttachStateChangeListener(
                                    ShareAppToastListener(
                                        view,
                                        it
                                    )
                                )
                            }
                        }
                }
            }
        }
    }

    @Keep
    data class Data(
        @SerializedName("package_name")
        val packageName: String,
        @SerializedName("share_url")
        val shareUrl: String
    )
}
