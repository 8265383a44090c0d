/*
 * A process-wide flag, set by JsKit.init, decides whether info lines reach Android's log. The flag
 * starts off, so info lines logged before init are dropped.
 */
package bridge

import android.util.Log

/**
 * The bridge's log: info only when the bridge's config asks for debug, errors always.
 */
object Logger {
    @JvmStatic
    var debug = false

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (debug) Log.i(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, tr: Throwable?) {
        Log.e(tag, msg, tr)
    }
}
