/*
 * Stand-in for the pay SDK's logger (the pay SDK is a billing service).
 */
package util;

import android.util.Log;

public class Logger {
    public static class LogTag {
        final String tag;

        public LogTag(String tag) {
            this.tag = tag;
        }
    }

    public static void info(LogTag tag, String msg) {
        Log.i(tag.tag, msg);
    }

    public static void error(LogTag tag, String msg) {
        Log.e(tag.tag, msg);
    }
}
