/*
 * Builds analytics events for a payment checkout flow and hands each one to the shared
 * ReportManager singleton, keyed by an event name and a user id. Most methods take a TranOdr order
 * and copy its ids, amount, unit, phone, callback url, channel and name into a flat list of key
 * and value arguments, then add event fields such as error code, result or the chosen payment
 * type. Several methods return without logging when the order or activity is null. The native
 * cashier and recent-item events also refuse to run off the main thread and log an error instead.
 * PayTypeInfo.fromParams turns the PayParams used for a payment into a PayTypeInfo, so the
 * pay_order events can fill their pay_type fields.
 */
package app.pay.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import com.sfhw.yapsdk.yap.model.NativeListData
import com.sfhw.yapsdk.yap.model.TranError
import com.sfhw.yapsdk.yap.model.TranOdr
import com.sfhw.yapsdk.yap.model.TranOption
import paysdk.AppContext
import paysdk.OrderManager
import params.PayParams
import report.ReportManager
import util.DeviceInfo
import util.Logger

object ReportUtil {

    /**
     * Tag shared by every error and info log written from this object, including the main-thread
     * guard messages.
     */
    val logTag = Logger.LogTag("ReportUtil")

    /**
     * 发起支付报告
     */
    fun reportPayOrder(activity: Activity?, odr: TranOdr?, payType: PayTypeInfo?, payParams: PayParams?) {
        // A null order or activity drops the event without any log line.
        if (null == odr || null == activity) return
        // TextUtils.isEmpty is true for both null and "", so a missing phone number is sent as ""
        // rather than null.
        val phone = if(TextUtils.isEmpty(odr.phoneNumber)) "" else odr.phoneNumber
        // The ext info entry may be absent; the safe call and elvis turn that into "", so
        // order_pay_type is always a string.
        val tranType = odr.getExtInfo("odr_tran_type")?.toString() ?: ""
        val payTypeName: String
        val payOrderName: String
        val payOrderCode: String
        val payOrderLevel: String
        // With no pay type, all four pay_order fields are reported as empty strings. The level
        // goes through PayLevel.toString, so LEVEL_TWO becomes "2".
        if (null != payType) {
            payTypeName = payType.getTypeName()
            payOrderName = payType.name
            payOrderCode = payType.code
            payOrderLevel = "${payType.level}"
        } else {
            payTypeName = ""
            payOrderName = ""
            payOrderCode = ""
            payOrderLevel = ""
        }

        val tranOption: TranOption?
        val tranCode: String?
        if (null != payParams) {
            tranOption = payParams.tranOption
            tranCode = payParams.tranCode
        } else {
            tranOption = null
            tranCode = null
        }
        // After the activity come the event name and the uid, then each field as a key followed by
        // its value. ReportKeys.sdkKey with ReportKeys.platformKey is one such pair. Adding or
        // removing a field means adding or removing both entries together; otherwise every later
        // key lines up with the wrong value.
        ReportManager.getInstance().report(
            activity,
            "pay_order",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", phone,
            "callback_url", odr.callbackUrl,
            "pay_channel", odr.getTranType(tranOption, tranCode),
            "p_mid_group", odr.getPMidGroup(tranOption, tranCode),
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "checksum", odr.checksum,
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "pay_type_name", payTypeName,
            "pay_order_name", payOrderName,
            "pay_order_code", payOrderCode,
            "pay_order_level", payOrderLevel,
            "order_pay_type", tranType
        )
    }

    /**
     * 发起支付失败报告
     */
    fun reportPayOrderFail(activity: Activity?, odr: TranOdr?, error: TranError?, payType: PayTypeInfo?, payParams: PayParams?) {
        // Same guard, phone handling and field derivation as reportPayOrder. This event also
        // carries the error and omits order_pay_type.
        if (null == odr || null == activity) return
        val phone = if(TextUtils.isEmpty(odr.phoneNumber)) "" else odr.phoneNumber
        val payTypeName: String
        val payOrderName: String
        val payOrderCode: String
        val payOrderLevel: String
        if (null != payType) {
            payTypeName = payType.getTypeName()
            payOrderName = payType.name
            payOrderCode = payType.code
            payOrderLevel = "${payType.level}"
        } else {
            payTypeName = ""
            payOrderName = ""
            payOrderCode = ""
            payOrderLevel = ""
        }

        val tranOption: TranOption?
        val tranCode: String?
        if (null != payParams) {
            tranOption = payParams.tranOption
            tranCode = payParams.tranCode
        } else {
            tranOption = null
            tranCode = null
        }
        // The error code is turned into text when present; a null error reports both err_code and
        // msg as "".
        ReportManager.getInstance().report(
            activity,
            "pay_order_fail",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", phone,
            "callback_url", odr.callbackUrl,
            "pay_channel", odr.getTranType(tranOption, tranCode),
            "p_mid_group", odr.getPMidGroup(tranOption, tranCode),
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "checksum", odr.checksum,
            "err_code", error?.code?.toString() ?: "",
            "msg", if (error != null) error.msg else "",
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "pay_type_name", payTypeName,
            "pay_order_name", payOrderName,
            "pay_order_code", payOrderCode,
            "pay_order_level", payOrderLevel
        )
    }

    /**
     * 支付订单结果
     */
    fun reportPayOrderResult(activity: Activity?, odr: TranOdr?, orderId: String?, result: Int, error: TranError?, payType: PayTypeInfo?, payParams: PayParams?) {
        // Unlike the two events above, phone is passed straight from the order, so a null number
        // stays null, and checksum is not sent.
        if (null == odr || null == activity) return
        val payTypeName: String
        val payOrderName: String
        val payOrderCode: String
        val payOrderLevel: String
        if (null != payType) {
            payTypeName = payType.getTypeName()
            payOrderName = payType.name
            payOrderCode = payType.code
            payOrderLevel = "${payType.level}"
        } else {
            payTypeName = ""
            payOrderName = ""
            payOrderCode = ""
            payOrderLevel = ""
        }

        val tranOption: TranOption?
        val tranCode: String?
        if (null != payParams) {
            tranOption = payParams.tranOption
            tranCode = payParams.tranCode
        } else {
            tranOption = null
            tranCode = null
        }
        // orderId is reported apart from the order's own id. result is the caller's integer as
        // text, e.g. 1 becomes "1".
        ReportManager.getInstance().report(
            activity,
            "pay_order_transaction_result",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "order_id", orderId,
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "pay_channel", odr.getTranType(tranOption, tranCode),
            "p_mid_group", odr.getPMidGroup(tranOption, tranCode),
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "result", result.toString(),
            "err_code", error?.code?.toString() ?: "",
            "msg", if (error != null) error.msg else "",
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "pay_type_name", payTypeName,
            "pay_order_name", payOrderName,
            "pay_order_code", payOrderCode,
            "pay_order_level", payOrderLevel
        )
    }

    /**
     * 获取支付配置成功上报
     */
    fun reportPayConfigSuccess(activity: Activity?, odr: TranOdr?, result: String?) {
        // Config events send the order fields plus one free-text value, passed through unchanged,
        // null included.
        if (null == odr || null == activity) return
        ReportManager.getInstance().report(
            activity,
            "get_pay_config_suc",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "checksum", odr.checksum,
            "result", result,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 获取支付配置失败上报
     */
    fun reportPayConfigFail(activity: Activity?, odr: TranOdr?, msg: String?) {
        // Same fields as reportPayConfigSuccess under a different event name, with the failure
        // text under "msg" instead of "result".
        if (null == odr || null == activity) return
        ReportManager.getInstance().report(
            activity,
            "get_pay_config_fail",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "checksum", odr.checksum,
            "msg", msg,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 外部获取支付配置上报
     */
    fun reportPayConfigOutside(activity: Activity?, odr: TranOdr?, result: String?) {
        // Same payload as reportPayConfigSuccess; only the event name differs.
        if (null == odr || null == activity) return
        ReportManager.getInstance().report(
            activity,
            "get_pay_config_by_outside",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "checksum", odr.checksum,
            "result", result,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 收银台首页配置上报
     */
    fun reportPayOrderHomeConfig(activity: Activity?, odr: TranOdr?, result: String?) {
        // Sends the same order fields as the config events, with the home config text under
        // "result".
        if (null == odr || null == activity) return
        ReportManager.getInstance().report(
            activity,
            "pay_order_home_config",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "checksum", odr.checksum,
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "result", result
        )
    }

    /**
     * 原生支付页启动上报
     */
    fun reportNativeLaunch(activity: Activity, odr: TranOdr?) {
        // The activity parameter is non-null here, so only the order is checked before the thread
        // guard.
        if (null == odr) return
        // Calls from any thread other than the main looper's are logged and dropped, so background
        // callers lose the event.
        if (isNotMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.")
            return
        }

        // pay_channel is always TranOdr.TRAN_TYPE.FC here; it is not derived from the order or
        // from PayParams.
        ReportManager.getInstance().report(activity,
            "pay_native_launch",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "pay_channel", TranOdr.TRAN_TYPE.FC,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 原生支付页返回上报
     */
    fun reportNativeBack(activity: Activity, odr: TranOdr?) {
        // Same checks and payload as reportNativeLaunch; only the event name differs.
        if (null == odr) return
        if (isNotMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.")
            return
        }

        ReportManager.getInstance().report(activity,
            "pay_native_back",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "pay_channel", TranOdr.TRAN_TYPE.FC,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 收银台支付类型展示
     */
    fun reportPayTypeShow(activity: Activity?, orderId: String?, payType: PayType) {
        // These cashier events receive only an order id, so uid and mid are looked up through
        // OrderManager. An unknown id, or an order missing either value, ends the call before the
        // thread check.
        if (TextUtils.isEmpty(orderId) || null == activity) return
        val order = OrderManager.getInstance().findOrder(orderId)
        val uid = order?.uid
        val mid = order?.mid
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)) {
            return
        }

        // The thread check comes after the lookup, so the order search still runs on a background
        // thread before the call is rejected.
        if (isNotMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.")
            return
        }
        // pay_type_name carries PayType.code2, e.g. "upi" for PayType.UPI, not a PayTypeInfo name.
        ReportManager.getInstance().report(activity,
            "pay_native_pay_type_show",
            uid,
            ReportKeys.midKey, mid,
            ReportKeys.odrIdKey, orderId,
            "uid", uid,
            "pay_channel", TranOdr.TRAN_TYPE.FC,
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "pay_type_name", payType.code2
        )
    }

    /**
     * 收银台支付类型点击
     */
    fun reportPayTypeClick(activity: Activity?, orderId: String?, payType: PayType) {
        // Same lookup, guards and payload as reportPayTypeShow under the click event name.
        if (TextUtils.isEmpty(orderId) || null == activity) return
        val order = OrderManager.getInstance().findOrder(orderId)
        val uid = order?.uid
        val mid = order?.mid
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)) return


        if (isNotMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.")
            return
        }
        ReportManager.getInstance().report(activity,
            "pay_native_pay_type_click",
            uid,
            ReportKeys.midKey, mid,
            ReportKeys.odrIdKey, orderId,
            "uid", uid,
            "pay_channel", TranOdr.TRAN_TYPE.FC,
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "pay_type_name", payType.code2
        )
    }

    /**
     * 收银台支付类型返回
     */
    fun reportPayTypeBack(activity: Activity?, orderId: String?, payType: PayType) {
        // Same as the click event except for the event name. The pay_channel and uid pairs come in
        // swapped order, each still a complete key and value.
        if (TextUtils.isEmpty(orderId) || null == activity) return
        val order = OrderManager.getInstance().findOrder(orderId)
        val uid = order?.uid
        val mid = order?.mid
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)) return


        if (isNotMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.")
            return
        }
        ReportManager.getInstance().report(activity,
            "pay_native_pay_type_back",
            uid,
            ReportKeys.midKey, mid,
            ReportKeys.odrIdKey, orderId,
            "pay_channel", TranOdr.TRAN_TYPE.FC,
            "uid", uid,
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "pay_type_name", payType.code2
        )
    }

    /**
     * 最近操作内容上报
     */
    fun reportRecentlyOpened(activity: Activity?, odr: TranOdr?, data: NativeListData) {
        // The order and activity must be present and the call must be on the main thread before
        // anything is read from the list item.
        if (null == odr || null == activity) return
        if (isNotMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.")
            return
        }

        // Both values stay "" for any viewType other than 3, 7 and 5, so other item kinds still
        // report, with empty pay type fields.
        var payTypeName = ""
        var payOrderName: String? = ""
        // viewType 3: upi, 7: net_banking, 5: wallets
        when (data.viewType) {
            3 -> {
                payTypeName = "upi"
                // UPI items take their name from data.code, while net banking and wallets take it
                // from data.data. payOrderName is declared nullable so it can take those values as
                // they are.
                payOrderName = data.code
            }
            7 -> {
                payTypeName = "net_banking"
                payOrderName = data.data
            }
            5 -> {
                payTypeName = "wallets"
                payOrderName = data.data
            }
        }

        ReportManager.getInstance().report(
            activity,
            "recently_op_content",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", odr.phoneNumber,
            "callback_url", odr.callbackUrl,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            "checksum", odr.checksum,
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "pay_type_name", payTypeName,
            "pay_order_name", payOrderName
        )
    }

    /**
     * Reports app activation without an order. The uid slot gets a random six-digit number on each
     * call.
     */
    fun reportAppActive(channelId: String?) {
        // An empty channel id is only logged; the report below still goes out with that value.
        if (TextUtils.isEmpty(channelId)) {
            Logger.error(logTag, "channel id is empty.")
        }

        Logger.info(logTag, "active report close temporarily")
        // 随机生成六位数作为上报标识
        val desUid = (Math.random() * 9 + 1) * 100000
        // Uses the application context from AppContext, since no activity is passed in.
        ReportManager.getInstance().report(
            AppContext.getContext(),
            "app_active",
            desUid.toInt().toString(),
            "channel_id", channelId,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 支付活跃上报
     */
        fun reportPayActive(activity: Activity?, odr: TranOdr?) {
            // pay_active sends device and install details alongside the usual order fields.
            if (null == odr || null == activity) return

            // Reads a long from the private app_sp_file preferences, 0 if the key is absent, and
            // integer-divides it by 1000, so 125400 becomes 125.
            val sessionTime = AppContext.getContext()
                .getSharedPreferences(
                    "app_sp_file", Context.MODE_PRIVATE
                ).getLong("app_session_time", 0) / 1000
            // The value from DeviceInfo is turned into text as it is.
            val firstInstallTime = "${DeviceInfo.firstInstallTime()}"
            // -1 remains when the package lookup throws, so last_update_time reports "-1" instead
            // of the event being lost.
            var lastUpdateTime = -1L
            try {
                val packageInfo =
                    AppContext.getContext().packageManager.getPackageInfo(AppContext.getContext().packageName, 0)
                lastUpdateTime = packageInfo.lastUpdateTime
            } catch (e: Exception) {
                // The failure is logged under DeviceInfo's tag rather than this object's.
                Logger.error(DeviceInfo.logTag, "getLastUpdateTime exception: " + e.message)
            }

            val lastTime = "$lastUpdateTime"
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("upi://pay")
            // 获取可以直接处理跳转操作的页面
            val resolveInfoList = AppContext.getContext().packageManager.queryIntentActivities(
                intent,
                0
            )
            // Only package names are kept. An app with several matching activities appears once
            // per activity, and toString() later renders the list as e.g. "[a, b]".
            val packageList = ArrayList<String>()
            for (resolveInfo in resolveInfoList) {
                packageList.add(resolveInfo.activityInfo.packageName)
            }

            // The handler package list goes out under the "ipu_list" key, and session carries the
            // divided preference value.
            ReportManager.getInstance().report(
                activity,
                "pay_active",
                odr.uid,
                ReportKeys.midKey, odr.mid,
                ReportKeys.odrIdKey, odr.getmOdrId(),
                "uid", odr.uid,
                "amount", odr.tranAmt,
                "unit", odr.unit,
                "phone", odr.phoneNumber,
                "callback_url", odr.callbackUrl,
                "channel_id", odr.channelId,
                ReportKeys.orderNameKey, odr.odrName,
                "checksum", odr.checksum,
                "ipu_list", packageList.toString(),
                "session", sessionTime.toString(),
                "first_install_time", firstInstallTime,
                "last_update_time", lastTime,
                ReportKeys.sdkKey, ReportKeys.platformKey
            )
        }

    /**
     * 登录成功上报
     */
    fun reportLoginSuccess(mid: String?, uid: String?, channelId: String?) {
        // Both mid and uid are required; if either is empty, an error is logged and nothing is
        // sent. channelId may be empty.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(uid)) {
            Logger.error(logTag, "login suc report mid uid is empty.")
            return
        }
        Logger.info(logTag, "login suc report close temporarily")
        // Uses the application context, since the caller provides no activity.
        ReportManager.getInstance().report(
            AppContext.getContext(),
            "login_suc",
            uid,
            ReportKeys.midKey, mid,
            "uid", uid,
            "channel_id", channelId,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 游戏按钮点击上报
     */
    fun reportGameButtonClick(activity: Activity?, mid: String?, uid: String?) {
        // All three inputs are required; if any is empty, one combined error is logged.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(uid) || activity == null) {
            Logger.error(logTag, "game btn click report mid uid or activity is empty.")
            return
        }
        ReportManager.getInstance().report(
            activity,
            "pay_game_btn_click",
            uid,
            ReportKeys.midKey, mid,
            "uid", uid,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     * 订单下发成功上报
     */
    fun reportGameSuccessIssued(activity: Activity?, mid: String?, uid: String?, mOdrId: String?) {
        // Also requires the merchant order id, which becomes the odrIdKey value.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(mOdrId) || activity == null) {
            Logger.error(logTag, "game suc issued mid uid mOderId or activity is empty.")
            return
        }
        ReportManager.getInstance().report(
            activity,
            "pay_game_suc_issued",
            uid,
            ReportKeys.midKey, mid,
            "uid", uid,
            ReportKeys.odrIdKey, mOdrId,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     *  Kyc 启动上报
     */
    fun reportKycLaunch(context: Context?, odr: TranOdr?, payChannel: String?) {
        // KYC events accept any Context rather than an Activity. pay_channel comes from the caller
        // instead of being derived from PayParams.
        if (null == odr || null == context) return
        val phone = if(TextUtils.isEmpty(odr.phoneNumber)) "" else odr.phoneNumber
        ReportManager.getInstance().report(
            context,
            "kyc_launch",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", phone,
            "callback_url", odr.callbackUrl,
            "pay_channel", payChannel,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     *  Kyc 取消上报
     */
    fun reportKycCancel(context: Context?, odr: TranOdr?, payChannel: String?) {
        if (null == odr || null == context) return
        // Same normalized phone and fields as reportKycLaunch under the cancel event name.
        val phone = if(TextUtils.isEmpty(odr.phoneNumber)) "" else odr.phoneNumber
        ReportManager.getInstance().report(
            context,
            "kyc_cancel",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", phone,
            "callback_url", odr.callbackUrl,
            "pay_channel", payChannel,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            ReportKeys.sdkKey, ReportKeys.platformKey
        )
    }

    /**
     *  Kyc 完成上报
     */
    fun reportKycFinish(context: Context?, odr: TranOdr?, userName: String?, email: String?, payChannel: String?) {
        if (null == odr || null == context) return
        // Adds the caller's user name and email as they are, null included.
        val phone = if(TextUtils.isEmpty(odr.phoneNumber)) "" else odr.phoneNumber
        ReportManager.getInstance().report(
            context,
            "kyc_finish",
            odr.uid,
            ReportKeys.midKey, odr.mid,
            ReportKeys.odrIdKey, odr.getmOdrId(),
            "uid", odr.uid,
            "amount", odr.tranAmt,
            "unit", odr.unit,
            "phone", phone,
            "callback_url", odr.callbackUrl,
            "pay_channel", payChannel,
            "channel_id", odr.channelId,
            ReportKeys.orderNameKey, odr.odrName,
            ReportKeys.sdkKey, ReportKeys.platformKey,
            "user_name", userName,
            "email", email
        )
    }

    /**
     * Compares the current thread with the main looper's thread. The native cashier and
     * recent-item reporters call it and return early when it is true.
     */
    fun isNotMainThread(): Boolean {
        return Thread.currentThread() != Looper.getMainLooper().thread
    }

    /**
     * Each PayType wraps the string sent as pay_type_name. There is no equals override, so the
     * companion instances compare by reference.
     */
    class PayType(val code2: String) {
        companion object {
            val SIMPLE_PAY = PayType("simplePay")
            val ADD_CARD = PayType("add_card")
            val SAVE_CARD = PayType("save_card")
            val UPI = PayType("upi")
            val WALLETS = PayType("wallets")
            val NET_BANKING = PayType("net_banking")
            val CARD = PayType("card")
        }
    }

    /**
     * Describes the chosen payment method for the pay_order events. type supplies pay_type_name
     * through getTypeName, name and code become pay_order_name and pay_order_code, and level
     * becomes pay_order_level.
     */
    open class PayTypeInfo(val type: PayType?, val name: String, val code: String, val level: PayLevel) {

        fun getTypeName(): String {
            // A null type gives "".
            return type?.code2 ?: ""
        }

        /**
         * The level's toString returns just the number, which is what the string templates in the
         * report methods emit.
         */
        class PayLevel(val value: Int) {
            override fun toString(): String {
                return value.toString()
            }

            companion object {
                val LEVEL_ONE = PayLevel(1)   // 一级
                val LEVEL_TWO = PayLevel(2)   // 二级
            }
        }

        companion object {
            /**
             * Shared instances, so every card payment that maps here returns the same object; both
             * have an empty code and level two.
             */
            val addCardType = PayTypeInfo(PayType.ADD_CARD, "add_card", "", PayLevel.LEVEL_TWO)
            val saveCardType = PayTypeInfo(PayType.SAVE_CARD, "save_card", "", PayLevel.LEVEL_TWO)

            /**
             * Picks a PayTypeInfo by the subtype of the parameters. Null input, an unmatched
             * subtype, or a bank payment whose option is neither WALTS nor NB gives null, and the
             * report methods then send empty pay type fields.
             */
            fun fromParams(payParams: PayParams?): PayTypeInfo? {
                if (null != payParams) {
                    if (payParams is PayParams.CardPayParams) {
                        // A non-empty card token selects saveCardType; an empty or null token
                        // selects addCardType.
                        if (!TextUtils.isEmpty(payParams.cardToken)) {
                            return saveCardType
                        }
                        return addCardType
                    } else if (payParams is PayParams.SavedCardParams) {
                        // The saved card case uses tranCode as the name and leaves code empty.
                        return SavedCardPayType(payParams.tranCode, payParams.level)
                    } else if (payParams is PayParams.BankPayParams) {
                        // Wallets and net banking share BankPayParams and are told apart only by
                        // tranOption. Each keeps name, uses tranCode as code and keeps level.
                        if (payParams.tranOption == TranOption.WALTS) {
                            return WalletPayType(payParams.name, payParams.tranCode, payParams.level)
                        }
                        if (payParams.tranOption == TranOption.NB) {
                            return NetBankingPayType(payParams.name, payParams.tranCode, payParams.level)
                        }
                    } else if (payParams is PayParams.SimplePayParams) {
                        // Simple pay gets a new instance on each call, with empty name and code at
                        // level one.
                        return SimplePayType()
                    }
                }
                return null
            }
        }

        /**
         * 简单支付
         */
        class SimplePayType() : PayTypeInfo(PayType.SIMPLE_PAY, "", "", PayLevel.LEVEL_ONE) {

        }

        /**
         * upi
         */
        class SavedCardPayType(name: String, level: PayLevel) :
            PayTypeInfo(PayType.UPI, name, "", level) {
        }

        /**
         * net_banking
         */
        class NetBankingPayType(name: String, code: String, level: PayLevel) :
            PayTypeInfo(PayType.NET_BANKING, name, code, level)

        /**
         * wallets
         */
        class WalletPayType(name: String, code: String, level: PayLevel) :
            PayTypeInfo(PayType.WALLETS, name, code, level)
    }
}
