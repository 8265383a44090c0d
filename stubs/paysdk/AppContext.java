/*
 * Stand-in for the pay SDK's context (the pay SDK is a billing service): it keeps the application,
 * logs the merchant configuration that it is given and reports the app's activation.
 */
package paysdk;

import android.app.Application;
import android.content.Context;

import app.pay.web.ReportUtil;
import payconfig.PayConfig;
import util.Logger;

public class AppContext {
    private static final Logger.LogTag TAG = new Logger.LogTag("AppContext");
    private static Application sApplication;

    public static void init(Application application, PayConfig config, String channelId) {
        sApplication = application;
        Logger.info(TAG, "init channel=" + channelId + " " + config);
        ReportUtil.INSTANCE.reportAppActive(channelId);
    }

    public static Context getContext() {
        return sApplication;
    }
}
