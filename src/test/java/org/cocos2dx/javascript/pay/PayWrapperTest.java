/*
 * Exercises PayWrapper against the pay SDK's OrderManager, AppContext and reporting. Every test
 * starts from Launch.launcher() and a PayWrapper.launch with merchant m1/u1/k1, then checks the
 * reports, log lines and pay-screen intents that follow. Pay results are fed back through
 * ShadowActivity.receiveResult. JS results are delivered asynchronously, so
 * Launch.awaitGL(activity) runs before the Cocos2dxJavascriptJavaBridge log is read, which is
 * where each evaluated script is written.
 */
package org.cocos2dx.javascript.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.javascript.Launch;
import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import paysdk.OrderManager;

@RunWith(RobolectricTestRunner.class)
public class PayWrapperTest {
    /**
     * The order JSON says unit USD and country us. startPayReachesTheJsResult shows the order is
     * started with unit INR and country in instead.
     */
    private static final String ORDER = "{\"mid\":\"m1\",\"uid\":\"u1\",\"mOdrId\":\"o1\",\"tranAmt\":\"100\","
            + "\"unit\":\"USD\",\"country\":\"us\",\"odrName\":\"gems\"}";
    /**
     * The JS function that each pay result is passed to. The name must match the string PayWrapper
     * builds, letter for letter.
     */
    private static final String EVENT = "FFPayEvent.OnPayResultCallaback";
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Launch.launcher();
        // Runs before every test; launchAndLogin reads the AppContext log line this produces.
        PayWrapper.launch("m1", "u1", "k1");
    }

    @Test
    public void launchAndLogin() throws Exception {
        // With no earlier init the channel is empty and the one triple fills both the test and
        // live config. app_active therefore carries an empty channel_id.
        assertTrue(Launch.logs("AppContext").contains("init channel= test=m1/u1/k1 live=m1/u1/k1"));
        assertEquals("", Launch.report("app_active").getString("channel_id"));
        PayWrapper.loginSucReport("m1", "u1", "src1");
        assertEquals("{\"mid\":\"m1\",\"uid\":\"u1\",\"channel_id\":\"src1\",\"sdk\":\"android\"}",
                Launch.report("login_suc").toString());

        // After init with channel ch and true, the next launch logs m2/u2/k2 as test only, and
        // live stays null/null/null.
        PayWrapper.init(RuntimeEnvironment.getApplication(), "ch", true, null, null, null, null, null, null);
        PayWrapper.launch("m2", "u2", "k2");
        assertTrue(Launch.logs("AppContext").contains("init channel=ch test=m2/u2/k2 live=null/null/null"));
    }

    @Test
    public void startPayReachesTheJsResult() throws Exception {
        ShadowActivity.IntentForResult started = startPay();
        // 999 is the request code for the pay screen. guards shows that a result under 998 is
        // dropped.
        assertEquals(999, started.requestCode);
        // Starting pay reports the button click for uid u1 and the order with unit INR, and it
        // stores the order in OrderManager with country in.
        assertEquals("u1", Launch.report("pay_game_btn_click").getString("uid"));
        assertEquals("INR", Launch.report("pay_order").getString("unit"));
        assertEquals("in", OrderManager.getInstance().findOrder("o1").getCountry());

        // A success status becomes code 0 with order id and amount. The issue of the order is also
        // reported with odr_id o1.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(OrderManager.EXTRA_STATUS, "success"));
        Launch.awaitGL(activity);
        // The JSON is passed as a quoted JS string argument, hence the escaped quotes inside the
        // call.
        assertEquals(EVENT + "(\"{\\\"code\\\":0,\\\"order_id\\\":\\\"o1\\\",\\\"pay_amount\\\":\\\"100\\\"}\")",
                lastEval());
        assertEquals("o1", Launch.report("pay_game_suc_issued").getString("odr_id"));
    }

    @Test
    public void resultCodes() throws Exception {
        ShadowActivity.IntentForResult started = startPay();
        // Five results give four evals. RESULT_CANCELED with no data gives code 2. Pending gives
        // code 3 with err_msg. Error gives code 1 with its code and message. RESULT_OK with null
        // data reaches onTranError with no TranError and becomes code 1 with err_code -1 and an
        // empty err_msg. The closing cancel status adds nothing, since exactly four evals are
        // logged.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(OrderManager.EXTRA_STATUS, "pending").putExtra(OrderManager.EXTRA_ERR_MSG, "wait"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(OrderManager.EXTRA_STATUS, "error").putExtra(OrderManager.EXTRA_ERR_CODE, 7)
                .putExtra(OrderManager.EXTRA_ERR_MSG, "declined"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(OrderManager.EXTRA_STATUS, "cancel"));
        Launch.awaitGL(activity);
        List<String> evals = Launch.logs("Cocos2dxJavascriptJavaBridge");
        assertEquals(4, evals.size());
        assertTrue(evals.get(0).contains("{\\\"code\\\":2,\\\"order_id\\\":\\\"o1\\\"}"));
        assertTrue(evals.get(1).contains("{\\\"code\\\":3,\\\"order_id\\\":\\\"o1\\\",\\\"err_msg\\\":\\\"wait\\\"}"));
        assertTrue(evals.get(2).contains("\\\"code\\\":1,\\\"order_id\\\":\\\"o1\\\",\\\"err_code\\\":7,\\\"err_msg\\\":\\\"declined\\\""));
        assertTrue(evals.get(3).contains("\\\"code\\\":1,\\\"order_id\\\":\\\"o1\\\",\\\"err_code\\\":-1,\\\"err_msg\\\":\\\"\\\""));
    }

    @Test
    public void guards() throws Exception {
        // An empty order string starts no pay screen.
        PayWrapper.startPay("");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowActivity.IntentForResult started = startPay();
        // Text that isn't order JSON starts no screen either, even while the earlier order is
        // still open.
        PayWrapper.startPay("not an order");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A result for request code 998 is ignored, so only the cancel under 999 reaches JS, which
        // makes one eval.
        PayWrapper.onActivityResult(998, Activity.RESULT_CANCELED, null);
        Launch.awaitGL(activity);
        assertEquals(1, Launch.logs("Cocos2dxJavascriptJavaBridge").size());
    }

    /**
     * Starts pay with ORDER and returns the intent that OrderManager started for a result, or null
     * if none was started.
     */
    private ShadowActivity.IntentForResult startPay() {
        PayWrapper.startPay(ORDER);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static String lastEval() {
        List<String> evals = Launch.logs("Cocos2dxJavascriptJavaBridge");
        return evals.get(evals.size() - 1);
    }
}
