/*
 * On detach from the window, it unregisters itself from the stored view and cancels its toast;
 * attaching does nothing.
 */
package com.calvenia.jsbridge.events

import android.view.View
import android.widget.Toast

class ShareAppToastListener(val view: View, val toast: Toast) :
    View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) = Unit

    override fun onViewDetachedFromWindow(view: View) {
        this.view.removeOnAttachStateChangeListener(this)
        this.toast.cancel()
    }
}
