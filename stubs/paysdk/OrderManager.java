/*
 * Stand-in for the pay SDK's order manager (the pay SDK is a billing service, and its pay screen
 * can't be had here). It keeps the orders that it starts, reports through the project's own
 * ReportUtil, and turns a pay screen's result into one listener call. A result answers unpaid
 * (back-pressed cancel, cancel or error) unless the result intent itself says success or pending.
 */
package paysdk;

import android.app.Activity;
import android.content.Intent;

import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;

import java.util.HashMap;
import java.util.Map;

import app.pay.web.ReportUtil;

public class OrderManager {
    public static final String ACTION_PAY = "paysdk.action.PAY";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_STATUS = "tran_status";
    public static final String EXTRA_ERR_CODE = "err_code";
    public static final String EXTRA_ERR_MSG = "err_msg";

    private static final OrderManager sInstance = new OrderManager();
    private final Map<String, TranOdr> orders = new HashMap<>();
    private boolean debugMode;

    public static OrderManager getInstance() {
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void reportLogin(String mid, String uid, String src) {
        ReportUtil.INSTANCE.reportLoginSuccess(mid, uid, src);
    }

    public void bindMerchant(Activity activity, String mid, String uid) {
        ReportUtil.INSTANCE.reportGameButtonClick(activity, mid, uid);
    }

    public void prepareTransaction(Activity activity, String mid, String uid, String odrId) {
        ReportUtil.INSTANCE.reportGameSuccessIssued(activity, mid, uid, odrId);
    }

    public void startTransaction(Activity activity, TranOdr odr, int requestCode) {
        orders.put(odr.mOdrId, odr);
        ReportUtil.INSTANCE.reportPayOrder(activity, odr, null, null);
        activity.startActivityForResult(new Intent(ACTION_PAY).putExtra(EXTRA_ORDER_ID, odr.mOdrId), requestCode);
    }

    public TranOdr findOrder(String orderId) {
        return orders.get(orderId);
    }

    public static void onActivityResult(String orderId, int requestCode, int resultCode, Intent data,
                                        TranServiceListener listener) {
        String status = data == null ? null : data.getStringExtra(EXTRA_STATUS);
        if ("success".equals(status)) {
            listener.onTranSuccess(orderId);
        } else if ("pending".equals(status)) {
            listener.onTranPending(orderId, data.getStringExtra(EXTRA_ERR_MSG));
        } else if ("cancel".equals(status)) {
            listener.onTranCancel(orderId);
        } else if (status == null && resultCode == Activity.RESULT_CANCELED) {
            listener.onBackPressedCancel(orderId);
        } else {
            listener.onTranError(orderId, data == null || !data.hasExtra(EXTRA_ERR_CODE) ? null
                    : new TranError(data.getIntExtra(EXTRA_ERR_CODE, -1), data.getStringExtra(EXTRA_ERR_MSG)));
        }
    }
}
