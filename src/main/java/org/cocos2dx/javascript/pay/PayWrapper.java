/*
 * Bridges the game's JavaScript layer to a payment SDK. init stores the application, channel id
 * and debug flag, launch reads them to configure the SDK with merchant credentials, and startPay
 * parses an order JSON and opens the SDK's payment activity on the UI thread. The parsed order
 * stays in static tranOdr, which onActivityResult (forwarded by BaseActivity) needs to hand the
 * result back to the SDK. The listener reports outcomes to JS as FFPayEvent.OnPayResultCallaback
 * with a code: 0 success, 1 error, 2 back-pressed and 3 pending. A Cancel tap sends no JS event.
 */
package org.cocos2dx.javascript.pay;

import paysdk.AppContext;
import paysdk.OrderManager;
import paysdk.TranServiceListener;

import payconfig.PayConfig;

import logging.Logger;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;

/**
 * Yap Pay
 */
public class PayWrapper {
    /**
     * Passed to startTransaction; onActivityResult forwards only results that carry this same
     * code.
     */
    private static final int mRequestCode = 999;
    private static Application mainApplication;
    private static String mainChannel_id;
    private static boolean mainIsDebug;

    /**
     * Last order parsed by startPay, shared by the UI-thread launch, onActivityResult and
     * onTranSuccess. Each successful startPay replaces it, so results are read against the most
     * recent order.
     */
    private static TranOdr tranOdr;

    /**
     * Handed to the SDK from onActivityResult; each callback below turns one outcome into a JS
     * event, except onTranCancel, which only logs.
     */
    private static final TranServiceListener mTranServiceListener = new TranServiceListener() {
        // 用户转账时，主动退出/返回，即支付取消
        @Override
        public void onBackPressedCancel(String s) {
            Logger.d("Pay SDK: onBackPressedCancel: %s", s);
            JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                    .put("code", 2)
                    .put("order_id", s)
                    .build());
        }

        @Override
        public void onTranPending(String s, String s1) {
            Logger.d("Pay SDK: onTranPending: %s, %s", s, s1);
            JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                    .put("code", 3)
                    .put("order_id", s)
                    .put("err_msg", s1)
                    .build());
            // 交易中（进行中、待处理、等待支付结果）
        }

        // 客户端支付失败
        @Override
        public void onTranError(String s, TranError tranError) {
            Logger.d("Pay SDK: onTranError: %s", s);
            // With a null tranError the event carries err_code -1 and an empty err_msg. A non-null
            // error whose message is null sends no err_msg key, because Json's put skips null
            // values.
            String msg = null;
            int code = -1;
            if (tranError != null) {
                code = tranError.getCode();
                msg = tranError.getMsg();
            }

            JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                    .put("code", 1)
                    .put("order_id", s)
                    .put("err_code", code)
                    .put("err_msg", tranError == null ? "" : msg)
                    .build());
        }

        @Override
        public void onTranSuccess(String s) {
            Logger.d("Pay SDK: onTranSuccess: %s", s);

            // 订单预激活
            if (tranOdr != null) {
                // The SDK call needs the activity, so it is posted to the UI thread; the JS
                // success event below is sent without waiting for it.
                BaseActivity.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderManager.getInstance().prepareTransaction(
                                BaseActivity.Instance, tranOdr.getMid(), tranOdr.getUid(), tranOdr.getmOdrId());
                    }
                });
            }

            // Success reports the stored order's id and amount, not s; with no stored order
            // nothing reaches JS.
            if (tranOdr != null) {
                JsApi.callBackEvent("FFPayEvent.OnPayResultCallaback", new Json.ObjectBuilder()
                        .put("code", 0)
                        .put("order_id", tranOdr.getmOdrId())
                        .put("pay_amount", tranOdr.getTranAmt())
                        .build());
            }
        }

        @Override
        public void onTranCancel(String s) {
            Logger.d("Pay SDK: onTranCancel: %s", s);
            // 点击SDK客户端支付界面的Cancel键
        }
    };

    /**
     * Stores the application, channel id and debug flag that launch reads later, so it must run
     * before launch.
     */
    public static void init(Application application, String channelId, boolean isDebug, String gaID, String af,
                            String adjust, String firebase, String facebook, String fUrl) {
        PayWrapper.mainApplication = application;
        PayWrapper.mainChannel_id = channelId;
        PayWrapper.mainIsDebug = isDebug;
    }

    /**
     * 启动支付SDK
     */
    public static void launch(String mid, String uid, String key) {
        try {
            // 订单配置初始化
            PayConfig.Builder configBuilder = new PayConfig.Builder();
            configBuilder.setTestMid(mid);
            configBuilder.setTestUid(uid);
            configBuilder.setTestKey(key);
            // Test credentials are always set; when mainIsDebug is false, the same mid, uid and
            // key are also set as live credentials.
            if (!mainIsDebug) {
                configBuilder.setLiveMid(mid);
                configBuilder.setLiveUid(uid);
                configBuilder.setLiveKey(key);
            }
            // Any exception from building the config or initializing the SDK is printed and
            // swallowed, so the caller gets no failure signal.
            AppContext.init(mainApplication, configBuilder.build(), mainChannel_id);
            OrderManager.getInstance().setDebugMode(mainIsDebug);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 登录成功的时候调用该接口
    public static void loginSucReport(String mid, String uid, String src) {
        try {
            // Failures here are also printed and swallowed.
            OrderManager.getInstance().reportLogin(mid, uid, src);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored. A null tranOdr, meaning no successful
        // startPay yet, is logged and skipped, so no listener callback fires.
        if (requestCode == mRequestCode) {
            if (tranOdr == null) {
                Logger.error("未知问题，不清楚为什么在 onActivityResult 中的订单为空，将跳过订单回调");
                return;
            }
            OrderManager.onActivityResult(tranOdr.mOdrId, requestCode, resultCode, data, mTranServiceListener);
        }
    }

    public static void startPay(String transOrder) {
        // Null, empty or unparsable input returns without any JS callback.
        if (TextUtils.isEmpty(transOrder)) {
            Logger.d("startPay", "transOrder String is empty");
            return;
        }

        // 订单解析成服务对象
        try {
            // Gson returns null for the JSON text null, so the next line throws and the catch
            // returns. tranOdr is replaced only after both setters succeed, which means a failed
            // parse keeps the previous order.
            TranOdr odr = new Gson().fromJson(transOrder, TranOdr.class);
            // Currency and country are forced to INR and in, whatever the incoming JSON holds.
            odr.setUnit("INR");
            odr.setCountry("in");
            tranOdr = odr;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // bindMerchant runs before startTransaction, and both read tranOdr when the Runnable
        // executes. A startPay that lands before then is therefore the order actually launched.
        BaseActivity.Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 商户环境初始化
                OrderManager.getInstance().bindMerchant(BaseActivity.Instance,
                        tranOdr.getMid(),
                        tranOdr.getUid());
                // 启动SDK Activity
                OrderManager.getInstance().startTransaction(BaseActivity.Instance, tranOdr, mRequestCode);
            }
        });
    }
}
