/*
 * Checks how WebviewWrapper's static entry points open JsWebActivity pages and how those pages
 * answer bridge messages from JS. Each opener starts an activity from the launched BaseActivity.
 * open() takes that intent and builds a JsWebActivity through Robolectric. webView() and bridge()
 * then reach the page's WebView, the first child of its content frame, and the object registered
 * under __BRIDGE__. The bridge tests post shareApp and wakeApp messages and assert on the intents
 * started, the toasts shown and the JavaScript evaluated back.
 */
package org.cocos2dx.javascript.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.calvenia.jsbridge.JsKit;
import com.calvenia.jsbridge.JsWebActivity;

import org.cocos2dx.javascript.Launch;
import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebviewWrapperTest {
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Launch.launcher();
    }

    @Test
    public void openFeedback() {
        // The params JSON's keys become extra HTTP headers on the load. The feedback page is
        // sensor portrait and fullscreen, and it exposes its bridge as __BRIDGE__.
        WebviewWrapper.openFeedback("https://h5.test/feedback", "{\"token\":\"t1\",\"lang\":\"en\"}");
        JsWebActivity page = open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ShadowWebView web = shadowOf(webView(page));
        assertEquals("https://h5.test/feedback", web.getLastLoadedUrl());
        Map<String, String> headers = new HashMap<>();
        headers.put("token", "t1");
        headers.put("lang", "en");
        assertEquals(headers, web.getLastAdditionalHttpHeaders());
        assertTrue(web.getJavascriptInterface("__BRIDGE__") instanceof JsWebActivity.Bridge);
    }

    @Test
    public void openReferPage() {
        WebviewWrapper.openReferPage("https://h5.test/refer", "{}");
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // The default is true, so the assert passes only if the extra is present and set to false.
        assertFalse(intent.getBooleanExtra(JsWebActivity.EXTRA_JS_DEBUG, true));
        JsWebActivity page = open();
        // The refer page is sensor landscape and names its bridge fissionJsbridge instead.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
        assertTrue(shadowOf(webView(page)).getJavascriptInterface("fissionJsbridge") instanceof JsWebActivity.Bridge);
        assertEquals("https://h5.test/refer", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void startPreLoadRes() {
        WebviewWrapper.startPreLoadRes("https://h5.test/res");
        // Preloading loads the URL into JsKit's preload WebView, and no page is opened.
        assertEquals("https://h5.test/res", shadowOf(JsKit.getPreloadView()).getLastLoadedUrl());
    }

    @Test
    public void shareApp() {
        JsWebActivity page = feedbackPage();
        // Registers an app from package com.whatsapp that handles a text/plain ACTION_SEND, so
        // shareApp finds it installed.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, whatsApp);

        // package_name whatsapp resolves to com.whatsapp. The page aims the send intent at it with
        // the URL as EXTRA_TEXT and answers nativeCallback(1005,"wa") to JS.
        bridge(page).postMessage("shareApp", "{\"package_name\":\"whatsapp\",\"share_url\":\"https://s.test/1\"}", 1);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("android.intent.action.SEND text/plain com.whatsapp https://s.test/1", started.getAction() + " "
                + started.getType() + " " + started.getPackage() + " " + started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("nativeCallback(1005,\"wa\")", shadowOf(webView(page)).getLastEvaluatedJavascript());

        // An empty package_name sends the intent without a package.
        bridge(page).postMessage("shareApp", "{\"package_name\":\"\",\"share_url\":\"https://s.test/2\"}", 2);
        started = shadowOf(page).getNextStartedActivity();
        assertNull(started.getPackage());
        assertEquals("https://s.test/2", started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAppNotInstalledToastCancelledOnDetach() {
        JsWebActivity page = feedbackPage();
        // With no resolve info registered, no activity starts and a toast names the missing app.
        // That toast stays uncancelled until the WebView is detached.
        bridge(page).postMessage("shareApp", "{\"package_name\":\"whatsapp\",\"share_url\":\"https://s.test/1\"}", 1);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        WebView view = webView(page);
        ((ViewGroup) view.getParent()).removeView(view);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void wakeApp() {
        JsWebActivity page = feedbackPage();
        // The URI carries a component and launch flags. The started intent must lose the component
        // and selector, gain CATEGORY_BROWSABLE and keep exactly FLAG_ACTIVITY_NEW_TASK.
        String deeplink = "intent://open#Intent;scheme=game;launchFlags=0x10000003;component=com.other/.Main;end";
        bridge(page).postMessage("wakeApp", "{\"deeplink\":\"" + deeplink + "\"}", 5);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
        assertNull(started.getSelector());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // On success the message's id 5 is echoed back as wakeAppResponse(true,5).
        assertEquals("wakeAppResponse(true,5)", shadowOf(webView(page)).getLastEvaluatedJavascript());

        // With activity checking on, an intent that nothing handles fails to start. wakeApp then
        // shows failMsg as a toast and answers false with id 6.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge(page).postMessage("wakeApp", "{\"deeplink\":\"game://none\",\"failMsg\":\"Install it\"}", 6);
        assertEquals("Install it", ShadowToast.getTextOfLatestToast());
        assertEquals("wakeAppResponse(false,6)", shadowOf(webView(page)).getLastEvaluatedJavascript());

        // Malformed JSON logs a parse error under JsBridge and evaluates nothing, so the last
        // script is still the answer for id 6.
        bridge(page).postMessage("wakeApp", "not json", 7);
        assertEquals("wakeAppResponse(false,6)", shadowOf(webView(page)).getLastEvaluatedJavascript());
        assertTrue(Launch.logs("JsBridge").contains("WakeAppEvent json to bean parse error"));
        // Detaching the WebView also cancels the failMsg toast.
        WebView view = webView(page);
        ((ViewGroup) view.getParent()).removeView(view);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    private JsWebActivity feedbackPage() {
        WebviewWrapper.openFeedback("https://h5.test/feedback", "{}");
        return open();
    }

    private JsWebActivity open() {
        // Takes the intent that a WebviewWrapper call started from the launcher and runs the page
        // through setup(), which creates, starts and resumes it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(JsWebActivity.class, intent).setup().get();
    }

    private static WebView webView(JsWebActivity page) {
        // Assumes the WebView is the first child of the content frame. If anything wrapped it, the
        // cast would fail.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static JsWebActivity.Bridge bridge(JsWebActivity page) {
        // Looks only under __BRIDGE__, so bridge() works on feedback pages; the refer page
        // registers fissionJsbridge instead.
        return (JsWebActivity.Bridge) shadowOf(webView(page)).getJavascriptInterface("__BRIDGE__");
    }
}
