/*
 * Stand-in for the pay SDK's transaction listener (the pay SDK is a billing service).
 */
package paysdk;

import com.sfhw.yapsdk.yap.model.TranError;

public interface TranServiceListener {
    void onBackPressedCancel(String orderId);

    void onTranPending(String orderId, String msg);

    void onTranError(String orderId, TranError error);

    void onTranSuccess(String orderId);

    void onTranCancel(String orderId);
}
