/*
 * Shows messages on behalf of bridge events and logs which event class showed each one.
 */
package bridge

import android.app.Activity
import android.widget.Toast

object ToastHelper {
    /**
     * Shows msg for the event and returns the Toast; null when the activity is finishing.
     */
    @JvmStatic
    fun show(event: JsEvent, activity: Activity, msg: String, duration: Int): Toast? {
        // A finishing activity gets no Toast and no log line, and the caller sees null.
        if (activity.isFinishing) return null
        Logger.info("JsBridge", "${event.javaClass.simpleName} toast: $msg")
        return Toast.makeText(activity, msg, duration).apply { show() }
    }
}
