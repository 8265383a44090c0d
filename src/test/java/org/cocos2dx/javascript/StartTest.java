/*
 * Checks app start under Robolectric: the application is GameApplication and is set as
 * BaseApplication.Instance, and the launched activity is what both BaseActivity and SDKWrapper
 * hold. It also checks that AppsFlyer yields a uid. A second test checks that JsApi.callBackEvent
 * hands its JSON to the game's JS on the GL thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.appsflyer.AppsFlyerWrapper;
import org.cocos2dx.javascript.webview.WebviewWrapper;
import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.BaseApplication;
import org.cocos2dx.javascript.wrapper.js.JsApi;
import org.cocos2dx.javascript.wrapper.js.Json;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The log tag under which the evaluated JS strings appear in these tests.
     */
    private static final String BRIDGE = "Cocos2dxJavascriptJavaBridge";

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.Instance);
        BaseActivity activity = Launch.launcher();
        assertSame(activity, BaseActivity.Instance);
        assertSame(activity, SDKWrapper.getInstance().getContext());
        assertFalse(WebviewWrapper._isDebug);
        // The uid comes from the AppsFlyer setup that GameApplication ran.
        assertFalse(AppsFlyerWrapper.getAppsFlyerUid().isEmpty());
        System.out.println("started " + BaseApplication.Instance.getClass().getSimpleName() + " and "
                + activity.getClass().getSimpleName() + "; AppsFlyer uid " + AppsFlyerWrapper.getAppsFlyerUid()
                + "; channel '" + AppInfoWrapper.channel() + "'");
    }

    @Test
    public void eventsReachTheGameJsOnTheGLThread() throws Exception {
        BaseActivity activity = Launch.launcher();
        // The key with a null value is dropped, so only {"code":1} is sent; in the array below,
        // the null is dropped the same way.
        JsApi.callBackEvent("Ev.On", Json.newObject().put("code", 1).put("skip", (String) null).build());
        JsApi.callBackEvent("Ev.On", Json.newArray().put("a").put(null).put(2).build());
        JsApi.callBackEvent("Ev.On");
        JsApi.callBackEvent("Ev.On", (JSONObject) null);
        // The calls are posted to the GL thread, so the logs are read only after it catches up.
        Launch.awaitGL(activity);
        // Each payload is passed as one quoted JS string; no payload and a null payload both give
        // empty parentheses.
        assertEquals(Arrays.asList("Ev.On(\"{\\\"code\\\":1}\")", "Ev.On(\"[\\\"a\\\",2]\")", "Ev.On()", "Ev.On()"),
                Launch.logs(BRIDGE));
    }
}
