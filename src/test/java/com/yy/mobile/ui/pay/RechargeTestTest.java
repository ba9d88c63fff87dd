/*
 * Checks the debug test recharge in the recharge center. With debuggable and the test environment
 * both on, the amount typed into test_recharge_input goes to the gateway as a Mock/Balance order
 * and its pay page opens; bad input or no network toasts instead. Both settings and the default
 * locale are global, so tearDown restores them after every test. openCenter applies the settings
 * before the center opens. testRecharge waits for a new toast or a new opened url, counted from
 * just before the tap.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.yy.example.HostExample;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.plugin.homeapi.ui.utils.NavigationUtils;
import com.yy.mobile.ui.shortcutRecharge.IPullPayPageAction;
import com.yy.stubs.PayGatewayServer;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recharge center's debug test recharge (RechargeTest), on when the host's debug settings are. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTestTest {
    private HostExample.Host host;
    /**
     * Captured when the test instance is created, so tearDown can restore a locale that a test
     * changes.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // These settings are global; tearDown switches them off again after every test.
        BasicConfig.getInstance().setDebuggable(false);
        BaseEnv.instance().setUseTestEnv(false);
        host.gateway.stop();
    }

    private Activity openCenter(boolean testSettings) throws Exception {
        host = HostExample.start();
        BasicConfig.getInstance().setDebuggable(testSettings);
        BaseEnv.instance().setUseTestEnv(testSettings);
        return HostExample.openRechargeCenter();
    }

    /** Types the amount, taps the test button and waits (bounded) for a toast or the opened pay page. */
    private static void testRecharge(Activity center, String input) {
        // Counts are taken before the tap, so the wait ends only on a new toast or url, not on
        // earlier ones.
        int toasts = ShadowToast.shownToastCount();
        int opened = NavigationUtils.OPENED_URLS.size();
        ((EditText) center.findViewById(R.id.test_recharge_input)).setText(input);
        center.findViewById(R.id.test_recharge_btn).performClick();
        // Stops after 10 s of real time even if nothing has appeared, so a failing case reaches
        // its asserts.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                && ShadowToast.shownToastCount() == toasts && NavigationUtils.OPENED_URLS.size() == opened; ) {
            HostExample.idle(50);
        }
    }

    private static String lastOpenedUrl() {
        // Throws if no url has been opened yet.
        return NavigationUtils.OPENED_URLS.get(NavigationUtils.OPENED_URLS.size() - 1);
    }

    @Test
    public void testButtonOrdersMockBalanceAtTheTestGatewayAndOpensItsPayPage() throws Exception {
        Activity center = openCenter(true);
        testRecharge(center, "6");

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("Mock/Balance", order.chId + "/" + order.payMethod);
        assertEquals(6.0, order.amount, 0);
        // The test gateway's pay page url, keyed by the order id.
        String payUrl = "https://pay-gateway-test.example/pay/page?order=" + order.id;
        assertEquals(payUrl, lastOpenedUrl());
        // The same url is also started as the data of an intent.
        assertEquals(payUrl, shadowOf(center).getNextStartedActivity().getDataString());

        // A device whose locale writes a decimal comma still sends the amount as 7.00.
        Locale.setDefault(Locale.GERMANY);
        testRecharge(center, "7");
        assertEquals(7.0, host.gateway.lastOrder().amount, 0);
    }

    @Test
    public void extraPairsFromTheHostGoIntoTheOrderWithPayinfo() throws Exception {
        host = HostExample.start();
        BasicConfig.getInstance().setDebuggable(true);
        // Sets the settings directly because this test opens the center through
        // toRechargeActivityExtendInfo to pass extra pairs.
        BaseEnv.instance().setUseTestEnv(true);
        Activity hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> info = new HashMap<>();
        info.put("extra_china_tel", "{\"appenv\":\"prd\"}");
        // The JSON pairs in extra_china_tel go into the order's category, next to a payinfo entry.
        CoreFactory.getCore(IPullPayPageAction.class).toRechargeActivityExtendInfo(hostActivity, info);
        Activity center = Robolectric.buildActivity(RechargeActivity.class, shadowOf(hostActivity).getNextStartedActivity()).setup().get();
        HostExample.idle(1000);
        testRecharge(center, "6");

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("prd", order.category.getString("appenv"));
        assertEquals("{\"orderPage\":\"2\"}", order.category.getString("payinfo"));
    }

    @Test
    public void invalidInputOrOfflineToastsAndSendsNothing() throws Exception {
        Activity center = openCenter(true);
        testRecharge(center, "");
        assertEquals(center.getString(R.string.str_pay_invalid_param_error), ShadowToast.getTextOfLatestToast());
        // An input of 0 toasts as well, making two toasts since the test began.
        testRecharge(center, "0");
        assertEquals(2, ShadowToast.shownToastCount());

        // With valid input but no network, the center shows the network error toast; none of the
        // three cases reached the gateway.
        shadowOf((ConnectivityManager) center.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        testRecharge(center, "6");
        assertEquals(center.getString(R.string.str_pay_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.gateway.orders().size());
    }

    @Test
    public void testViewsStayHiddenWithTheSettingsOff() throws Exception {
        Activity center = openCenter(false);
        assertEquals(View.GONE, center.findViewById(R.id.test_recharge_input).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.test_recharge_btn).getVisibility());
    }
}
