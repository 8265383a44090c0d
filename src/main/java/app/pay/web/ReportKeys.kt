/*
 * Constant keys for report fields, plus the SDK key and the platform value.
 */
package app.pay.web

object ReportKeys {
    const val midKey = "mid"
    const val odrIdKey = "odr_id"
    const val orderNameKey = "odr_name"
    const val sdkKey = "sdk"
    const val platformKey = "android"
}
