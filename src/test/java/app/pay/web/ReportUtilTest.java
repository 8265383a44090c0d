/*
 * Robolectric tests of the pay reports. Each test calls ReportUtil.INSTANCE, then reads back with
 * Launch.report the fields that the pay SDK's sink logged under the ReportManager tag. setUp
 * launches the launcher activity, starts pay with mid m1 and uid u1, and parses one fixed order,
 * so the expected strings carry those ids. Several fields are joined with spaces into one string
 * per assertion, so an empty field shows up as two spaces in a row.
 */
package app.pay.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranError;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;

import org.cocos2dx.javascript.Launch;
import org.cocos2dx.javascript.pay.PayWrapper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pay.web.ReportUtil.PayType;
import app.pay.web.ReportUtil.PayTypeInfo;
import app.pay.web.ReportUtil.PayTypeInfo.PayLevel;
import params.PayParams;
import paysdk.OrderManager;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {
    /**
     * ReportUtil is a Kotlin object, and this is its single instance.
     */
    private static final ReportUtil REPORTS = ReportUtil.INSTANCE;
    /**
     * The field names must match TranOdr for Gson. The order has no phone, and extInfo's
     * odr_tran_type is the value the test expects as order_pay_type.
     */
    private static final String ORDER = "{\"mid\":\"m1\",\"uid\":\"u1\",\"mOdrId\":\"o1\",\"tranAmt\":\"100\","
            + "\"unit\":\"INR\",\"odrName\":\"gems\",\"checksum\":\"c1\",\"extInfo\":{\"odr_tran_type\":\"deposit\"}}";
    private Activity activity;
    private TranOdr odr;

    @Before
    public void setUp() throws Exception {
        // The launched activity is the one passed to every report call.
        activity = Launch.launcher();
        // Pay starts with the same mid and uid as ORDER.
        PayWrapper.launch("m1", "u1", "k1");
        odr = new Gson().fromJson(ORDER, TranOdr.class);
    }

    @Test
    public void orderReports() throws Exception {
        // A net banking choice at level two, with name HDFC and code nb1.
        PayParams bank = new PayParams.BankPayParams(TranOption.NB, "HDFC", "nb1", PayLevel.Companion.getLEVEL_TWO());
        REPORTS.reportPayOrder(activity, odr, PayTypeInfo.Companion.fromParams(bank), bank);
        JSONObject order = Launch.report("pay_order");
        // amount comes from tranAmt, and the empty phone shows as two spaces between INR and gems.
        assertEquals("m1 o1 u1 100 INR  gems c1 deposit", String.join(" ", order.getString("mid"),
                order.getString("odr_id"), order.getString("uid"), order.getString("amount"), order.getString("unit"),
                order.getString("phone"), order.getString("odr_name"), order.getString("checksum"),
                order.getString("order_pay_type")));
        // The expected p_mid_group joins mid, channel and code with underscores: m1, NB and nb1
        // give m1_NB_nb1. LEVEL_TWO shows as 2.
        assertEquals("net_banking HDFC nb1 2 NB m1_NB_nb1", String.join(" ", order.getString("pay_type_name"),
                order.getString("pay_order_name"), order.getString("pay_order_code"),
                order.getString("pay_order_level"), order.getString("pay_channel"), order.getString("p_mid_group")));

        // With no pay type info, pay_type_name is expected empty while pay_channel is FC.
        REPORTS.reportPayOrderFail(activity, odr, new TranError(5, "no"), null, null);
        JSONObject fail = Launch.report("pay_order_fail");
        assertEquals("5 no  FC", String.join(" ", fail.getString("err_code"), fail.getString("msg"),
                fail.getString("pay_type_name"), fail.getString("pay_channel")));

        // A result of 1 is expected with empty err_code and msg.
        REPORTS.reportPayOrderResult(activity, odr, "o1", 1, null, null, null);
        JSONObject result = Launch.report("pay_order_transaction_result");
        assertEquals("1  ", result.getString("result") + " " + result.getString("err_code") + " " + result.getString("msg"));
        // Unlike pay_order, this report must not carry a phone key at all.
        assertFalse(result.has("phone"));
    }

    @Test
    public void fromParams() {
        PayLevel one = PayLevel.Companion.getLEVEL_ONE();
        // A card with a token maps to the shared saved-card type, and one with an empty token maps
        // to the add-card type.
        assertSame(PayTypeInfo.Companion.getSaveCardType(), PayTypeInfo.Companion.fromParams(new PayParams.CardPayParams("c", "tok")));
        assertSame(PayTypeInfo.Companion.getAddCardType(), PayTypeInfo.Companion.fromParams(new PayParams.CardPayParams("c", "")));
        PayTypeInfo saved = PayTypeInfo.Companion.fromParams(new PayParams.SavedCardParams("sc1", one));
        // A saved card is expected to report the type name upi, its id as name, an empty code and
        // level 1.
        assertEquals("upi sc1  1", saved.getTypeName() + " " + saved.getName() + " " + saved.getCode() + " " + saved.getLevel());
        PayTypeInfo wallet = PayTypeInfo.Companion.fromParams(new PayParams.BankPayParams(TranOption.WALTS, "Paytm", "w1", one));
        assertEquals("wallets Paytm w1", wallet.getTypeName() + " " + wallet.getName() + " " + wallet.getCode());
        // Simple pay reports simplePay whatever its option.
        assertEquals("simplePay", PayTypeInfo.Companion.fromParams(new PayParams.SimplePayParams(TranOption.UPI, "s")).getTypeName());
        // UPI sent through BankPayParams has no type, and neither does null.
        assertNull(PayTypeInfo.Companion.fromParams(new PayParams.BankPayParams(TranOption.UPI, "x", "y", one)));
        assertNull(PayTypeInfo.Companion.fromParams(null));
    }

    @Test
    public void payConfigReports() throws Exception {
        // Each config report puts its text in result, except the failure, which puts it in msg.
        REPORTS.reportPayConfigSuccess(activity, odr, "cfg");
        REPORTS.reportPayConfigFail(activity, odr, "down");
        REPORTS.reportPayConfigOutside(activity, odr, "out");
        REPORTS.reportPayOrderHomeConfig(activity, odr, "home");
        assertEquals("cfg", Launch.report("get_pay_config_suc").getString("result"));
        assertEquals("down", Launch.report("get_pay_config_fail").getString("msg"));
        assertEquals("out", Launch.report("get_pay_config_by_outside").getString("result"));
        assertEquals("home", Launch.report("pay_order_home_config").getString("result"));
    }

    @Test
    public void nativeAndPayTypeReportsOnTheUiThreadForKnownOrders() throws Exception {
        // An order id that no other test starts: OrderManager keeps the orders that it started.
        TranOdr odr = new Gson().fromJson(ORDER.replace("\"o1\"", "\"n1\""), TranOdr.class);
        REPORTS.reportPayTypeShow(activity, "n1", PayType.Companion.getUPI());
        assertNull(Launch.report("pay_native_pay_type_show"));
        // Starting the transaction makes n1 a known order for the reports below.
        OrderManager.getInstance().startTransaction(activity, odr, 999);
        // The same reports made off the UI thread must log nothing, even for a known order.
        Thread off = new Thread(() -> {
            REPORTS.reportNativeLaunch(activity, odr);
            REPORTS.reportPayTypeShow(activity, "n1", PayType.Companion.getUPI());
            REPORTS.reportRecentlyOpened(activity, odr, new NativeListData(3, "gpay", "x"));
        });
        off.start();
        off.join();
        // The two prefixes cover every pay_native report and recently_op_content.
        assertTrue(Launch.logs("ReportManager").stream().noneMatch(l -> l.startsWith("pay_native") || l.startsWith("recently")));

        // On the test's main thread, which Robolectric treats as the UI thread, each report is
        // logged.
        REPORTS.reportNativeLaunch(activity, odr);
        REPORTS.reportNativeBack(activity, odr);
        REPORTS.reportPayTypeShow(activity, "n1", PayType.Companion.getUPI());
        REPORTS.reportPayTypeClick(activity, "n1", PayType.Companion.getWALLETS());
        REPORTS.reportPayTypeBack(activity, "n1", PayType.Companion.getCARD());
        assertEquals("FC", Launch.report("pay_native_launch").getString("pay_channel"));
        assertEquals("n1", Launch.report("pay_native_back").getString("odr_id"));
        assertEquals("upi", Launch.report("pay_native_pay_type_show").getString("pay_type_name"));
        assertEquals("wallets", Launch.report("pay_native_pay_type_click").getString("pay_type_name"));
        assertEquals("card", Launch.report("pay_native_pay_type_back").getString("pay_type_name"));
    }

    @Test
    public void recentlyOpenedMapping() throws Exception {
        // Each row gives the list type, then the expected type name and order name; type 9 is
        // expected to give both empty.
        String[][] cases = {{"3", "upi", "gpay"}, {"5", "wallets", "paytm"}, {"7", "net_banking", "paytm"}, {"9", "", ""}};
        for (String[] c : cases) {
            REPORTS.reportRecentlyOpened(activity, odr, new NativeListData(Integer.parseInt(c[0]), "gpay", "paytm"));
            // report returns the last match, so each pass reads the line its own call just logged.
            JSONObject fields = Launch.report("recently_op_content");
            assertEquals(c[1] + " " + c[2], fields.getString("pay_type_name") + " " + fields.getString("pay_order_name"));
        }
    }

    @Test
    public void payActive() throws Exception {
        REPORTS.reportPayActive(activity, odr);
        JSONObject active = Launch.report("pay_active");
        // A fresh order is expected to report an empty ipu list and session 0.
        assertEquals("[] 0", active.getString("ipu_list") + " " + active.getString("session"));
    }

    @Test
    public void kycReports() throws Exception {
        REPORTS.reportKycLaunch(activity, odr, "upi");
        REPORTS.reportKycCancel(activity, odr, "card");
        REPORTS.reportKycFinish(activity, odr, "Ann", "a@b.c", "nb");
        assertEquals("upi", Launch.report("kyc_launch").getString("pay_channel"));
        // kyc_cancel carries an empty phone, because ORDER has none.
        assertEquals("", Launch.report("kyc_cancel").getString("phone"));
        JSONObject finish = Launch.report("kyc_finish");
        assertEquals("Ann a@b.c nb", finish.getString("user_name") + " " + finish.getString("email") + " " + finish.getString("pay_channel"));
    }

    @Test
    public void guards() {
        // The count before the calls makes the check strict: not one new ReportManager line may
        // appear.
        int before = Launch.logs("ReportManager").size();
        // Each call below lacks one required input (null activity or order, empty or null id), so
        // each must be skipped.
        REPORTS.reportPayOrder(null, odr, null, null);
        REPORTS.reportPayOrder(activity, null, null, null);
        REPORTS.reportPayConfigSuccess(activity, null, "x");
        REPORTS.reportLoginSuccess("", "u1", "c");
        REPORTS.reportLoginSuccess("m1", null, "c");
        REPORTS.reportGameButtonClick(null, "m1", "u1");
        REPORTS.reportGameSuccessIssued(activity, "m1", "u1", "");
        REPORTS.reportPayTypeClick(activity, "", PayType.Companion.getUPI());
        REPORTS.reportKycCancel(null, odr, "upi");
        REPORTS.reportKycLaunch(activity, null, "upi");
        assertEquals(before, Launch.logs("ReportManager").size());
    }
}
