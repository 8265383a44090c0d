/*
 * Static logging under the js-native tag. d formats only when args are given, so d("50%") is
 * logged unchanged.
 */
package logging;

import android.util.Log;

public class Logger {
    private static final String TAG = "js-native";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
