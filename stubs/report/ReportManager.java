/*
 * Stand-in for the pay SDK's report sink (the report server can't be had here): each report's
 * key, value pairs become one JSON object, logged in one line with the event name and the uid.
 */
package report;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    public static final String TAG = "ReportManager";
    private static final ReportManager sInstance = new ReportManager();

    public static ReportManager getInstance() {
        return sInstance;
    }

    public void report(Context context, String event, String uid, Object... keyValues) {
        JSONObject fields = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                fields.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad report field: " + e.getMessage());
        }
        Log.i(TAG, event + " " + uid + " " + fields);
    }
}
