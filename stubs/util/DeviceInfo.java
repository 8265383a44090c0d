/*
 * Stand-in for the pay SDK's device info (the pay SDK is a billing service).
 */
package util;

import android.content.Context;

import paysdk.AppContext;

public class DeviceInfo {
    public static final Logger.LogTag logTag = new Logger.LogTag("DeviceInfo");

    public static long firstInstallTime() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            Logger.error(logTag, "getFirstInstallTime exception: " + e.getMessage());
            return -1L;
        }
    }
}
