/*
 * Helpers shared by the Robolectric tests. launcher starts whichever activity the manifest marks
 * as launcher, and awaitGL waits out the engine's GL queue. report and logs read the messages that
 * Robolectric's ShadowLog captured for a tag. report keeps only the last match, so a test that
 * reports the same event twice reads the later one.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the manifest's launcher activity, as the device's launcher does, and reads the logs. */
public final class Launch {
    private Launch() {
    }

    @SuppressWarnings("unchecked")
    public static BaseActivity launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity, this intent is null and the next line
        // throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume. The cast requires the
        // launcher activity to be a BaseActivity.
        return (BaseActivity) Robolectric.buildActivity(type, launch).setup().get();
    }

    /** Waits until what was posted to the GL thread before this call has run. */
    public static void awaitGL(Cocos2dxActivity activity) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(done::countDown);
        // The test fails if the GL thread has not reached the latch within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The fields of the last report of event that the pay SDK's report sink logged, or null. */
    public static JSONObject report(String event) throws JSONException {
        JSONObject fields = null;
        for (String line : logs("ReportManager")) {
            // The space after the event name keeps pay_order from matching lines such as
            // pay_order_fail.
            if (line.startsWith(event + " ")) {
                // The fields are the JSON from the line's first brace to its end.
                fields = new JSONObject(line.substring(line.indexOf('{')));
            }
        }
        return fields;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
