/*
 * Static logging under one tag. d and e always run String.format, even with no args, while error
 * logs its text as given.
 */
package logging;

import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
