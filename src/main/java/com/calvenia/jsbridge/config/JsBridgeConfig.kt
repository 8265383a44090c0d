/*
 * Immutable settings for JsKit.init, made only through Builder; debug stays false unless setDebug
 * is called.
 */
package com.calvenia.jsbridge.config

import android.app.Application

class JsBridgeConfig private constructor(val application: Application, val debug: Boolean) {

    class Builder(private val application: Application) {
        private var debug = false

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun build() = JsBridgeConfig(application, debug)
    }
}
