/*
 * Tests AppsFlyerWrapper against a Mockito double of AppsFlyerLib. setUp makes the static
 * getInstance return the mock, and tearDown closes that static mock so the next test can register
 * its own. The listener that the wrapper passes to the SDK's init is captured and called by hand
 * to simulate conversion results. The tests then check what the wrapper stores and what it passes
 * on to the caller's listener.
 */
package org.cocos2dx.javascript.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import android.app.Application;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.cocos2dx.javascript.AppInfoWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The AppsFlyer SDK is a double here: it has no network to send conversion results from. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppsFlyerLib sdk = mock(AppsFlyerLib.class);
    private final AppsFlyerConversionListener caller = mock(AppsFlyerConversionListener.class);
    private MockedStatic<AppsFlyerLib> sdkStatic;

    @Before
    public void setUp() {
        sdkStatic = mockStatic(AppsFlyerLib.class);
        sdkStatic.when(AppsFlyerLib::getInstance).thenReturn(sdk);
        // The uid the wrapper is expected to hand back from getAppsFlyerUid.
        when(sdk.getAppsFlyerUID(app)).thenReturn("af-1");
    }

    @After
    public void tearDown() {
        sdkStatic.close();
    }

    @Test
    public void initRunsTheSdkWithPreInstallAttributionFirst() {
        AppInfoWrapper.setChanel("ch");
        AppInfoWrapper.setSubChanel("sub");
        // The channels are saved first, because init reads them for the pre-install attribution.
        AppsFlyerWrapper.init(app, false, "dev-key", caller);
        InOrder order = Mockito.inOrder(sdk);
        // The order matters: pre-install attribution comes before init, and init before start.
        order.verify(sdk).setPreinstallAttribution("adsqixi_int", "ch", "sub");
        order.verify(sdk).init(eq("dev-key"), any(AppsFlyerConversionListener.class), eq(app));
        order.verify(sdk).start(app);
        assertEquals("af-1", AppsFlyerWrapper.getAppsFlyerUid());

        AppInfoWrapper.setSubChanel("");
        AppsFlyerWrapper.init(app, false, "dev-key", caller);
        // The mock is not cleared between the two inits, so exactly one call overall shows that an
        // empty sub-channel skips the pre-install attribution.
        verify(sdk).setPreinstallAttribution(anyString(), anyString(), anyString());
    }

    @Test
    public void conversionResults() {
        AppsFlyerConversionListener listener = init(caller);
        // A non-organic result carrying a media source, a campaign and a campaign id.
        Map<String, Object> nonOrganic = result("Non-organic", "media_source", "fb", "campaign", "c1", "campaign_id", "7");
        listener.onConversionDataSuccess(nonOrganic);
        assertEquals("fb c1 7", AppsFlyerWrapper.getTrackerName() + " " + AppsFlyerWrapper.getCampaign() + " " + AppsFlyerWrapper.getCampaignId());
        // The media source is saved as the channel and the campaign as the sub-channel.
        assertEquals("fb c1", AppInfoWrapper.channel() + " " + AppInfoWrapper.subChannel());
        verify(caller).onConversionDataSuccess(nonOrganic);

        listener.onConversionDataSuccess(result("Organic"));
        // Organic sets the tracker name to the status and empties campaign and id, but leaves the
        // saved channels alone.
        assertEquals("Organic  ", AppsFlyerWrapper.getTrackerName() + " " + AppsFlyerWrapper.getCampaign() + " " + AppsFlyerWrapper.getCampaignId());
        assertEquals("fb c1", AppInfoWrapper.channel() + " " + AppInfoWrapper.subChannel());
        // Non-organic without a media source, or an unknown status, gives an empty tracker name.
        listener.onConversionDataSuccess(result("Non-organic"));
        assertEquals("", AppsFlyerWrapper.getTrackerName());
        listener.onConversionDataSuccess(result("unknown", "media_source", "fb"));
        assertEquals("", AppsFlyerWrapper.getTrackerName());

        // The other callbacks are passed on unchanged to the caller's listener.
        listener.onConversionDataFail("f1");
        listener.onAppOpenAttribution(Collections.singletonMap("k", "v"));
        listener.onAttributionFailure("f2");
        verify(caller).onConversionDataFail("f1");
        verify(caller).onAppOpenAttribution(Collections.singletonMap("k", "v"));
        verify(caller).onAttributionFailure("f2");

        // A null caller listener is accepted, and results are still handled.
        init(null).onConversionDataSuccess(result("Organic"));
        assertEquals("Organic", AppsFlyerWrapper.getTrackerName());
    }

    @Test
    public void logEventForms() {
        init(null);
        AppsFlyerWrapper.logEvent("e1");
        // A JSON text becomes a map with 3 as a number, and an empty text sends a null map, as
        // with no value at all.
        AppsFlyerWrapper.logEvent("e2", "{\"level\":3}");
        AppsFlyerWrapper.logEvent("e3", "");
        AppsFlyerWrapper.logEvent("e4", Collections.<String, Object>singletonMap("a", "b"));
        Bundle bundle = new Bundle();
        bundle.putString("x", "y");
        // A Bundle is sent as a map of its entries.
        AppsFlyerWrapper.logEvent("e5", bundle);
        verify(sdk).logEvent(eq(app), eq("e1"), isNull(), any());
        verify(sdk).logEvent(eq(app), eq("e2"), eq(Collections.<String, Object>singletonMap("level", 3)), any());
        verify(sdk).logEvent(eq(app), eq("e3"), isNull(), any());
        verify(sdk).logEvent(eq(app), eq("e4"), eq(Collections.<String, Object>singletonMap("a", "b")), any());
        verify(sdk).logEvent(eq(app), eq("e5"), eq(Collections.<String, Object>singletonMap("x", "y")), any());
    }

    @Test
    public void nothingBeforeInit() throws Exception {
        // Clearing the stored context through reflection models a wrapper that was never
        // initialised.
        Field context = AppsFlyerWrapper.class.getDeclaredField("sApplicationContext");
        context.setAccessible(true);
        context.set(null, null);
        assertEquals("", AppsFlyerWrapper.getAppsFlyerUid());
        AppsFlyerWrapper.logEvent("e1", "{\"a\":1}");
        // Before init, the uid is empty and logEvent does not touch the SDK at all.
        verifyNoInteractions(sdk);
    }

    private AppsFlyerConversionListener init(AppsFlyerConversionListener callback) {
        // Clearing earlier calls lets the verify below match exactly this init's call.
        Mockito.clearInvocations(sdk);
        AppsFlyerWrapper.init(app, true, "dev-key", callback);
        ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        verify(sdk).init(eq("dev-key"), listener.capture(), eq(app));
        return listener.getValue();
    }

    /**
     * The pairs alternate key and value; an odd count would read past the end of the array.
     */
    private static Map<String, Object> result(String status, String... pairs) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", status);
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }
}
