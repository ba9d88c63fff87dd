/*
 * Drives the pay web page from a real order placed against the host's gateway. setUp resets the
 * verifier singleton, subscribes to verify-order events on the RxBus as "orderId:code" strings,
 * places a UnionPay order through the recharge center and builds YYPayWebviewActivity from the
 * intent the center started. Tests feed URLs straight into the page's WebViewClient, either a
 * bank-app scheme or the bridge return URI. They then advance time with HostExample.idle and watch
 * the verification, its retries, the Pay statistics and the cached balance. tearDown disposes the
 * subscription and stops the gateway.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.statistic.StandInHiidoStatisticCore;
import com.yy.example.HostExample;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IPayClient_onVerifyOrder_EventArgs;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.pref.AccountPref;
import com.yy.stubs.PayGatewayServer;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay web page after a UnionPay order, the bridge back and the order verification with its retries. */
@RunWith(RobolectricTestRunner.class)
public class YYPayWebviewActivityTest {
    private HostExample.Host host;
    /**
     * Entries arrive in event order, one per verification answer, e.g. "42:-2" for order 42 still
     * unpaid; the copy-on-write list lets tests read it while the subscriber adds to it.
     */
    private final List<String> verified = new CopyOnWriteArrayList<>();
    /**
     * Kept only so tearDown can dispose it; left live, it would keep adding to a list from a
     * finished test.
     */
    private Disposable verifyEvents;
    /**
     * The gateway's last order after the center's confirm; its id appears in the page URL and in
     * every verify event.
     */
    private PayGatewayServer.Order order;
    private YYPayWebviewActivity page;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
        // The verifier is a process-wide singleton: drop an order and retry state left by earlier tests.
        YYPayUtils.getInstance().setOrderId(null);
        YYPayUtils.getInstance().resetRechargeVerifyParam();
        // Registered before the page is opened, so any verification the page triggers is recorded.
        verifyEvents = RxBus.getDefault().register(IPayClient_onVerifyOrder_EventArgs.class, true)
                .subscribe(e -> verified.add(e.getOrderId() + ":" + e.getCode()));
        openPayPageForUnionPayOrder();
    }

    @After
    public void tearDown() {
        verifyEvents.dispose();
        host.gateway.stop();
    }

    /** Places a UnionPay order in the recharge center and starts the pay page it asks for. */
    private void openPayPageForUnionPayOrder() {
        RechargeFragment.setAgreementWasChecked(true);
        Activity center = HostExample.openRechargeCenter();
        GridView ways = center.findViewById(R.id.grid_recharge_way);
        // Picks the UnionPay way by its adapter position; the cell passed to performItemClick is
        // the grid child at that same index.
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if (((RechargeWay) ways.getAdapter().getItem(i)).payType == com.garvato.core.pay.IPayCore.PayType.UnionPay) {
                ways.performItemClick(ways.getChildAt(i), i, i);
            }
        }
        center.findViewById(R.id.btn_confirm_recharge).performClick();
        // Gives the order request time to reach the gateway and answer before lastOrder is read.
        HostExample.idle(1000);
        order = host.gateway.lastOrder();
        // The shadow records the center's startActivity instead of launching it, so the page is
        // built below from that very intent.
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(YYPayWebviewActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume, so it has already loaded its
        // URL when the test reads it.
        page = Robolectric.buildActivity(YYPayWebviewActivity.class, intent).setup().get();
        webView = page.findViewById(R.id.webview);
    }

    /** The web page navigates to the return uri that the recharge center registered. */
    static boolean returnThroughBridge(WebView webView) {
        // True when the page's WebViewClient takes over the navigation; the URI is what
        // registerURI returns for the recharge_session key and RechargeActivity.
        return shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, YYBridge.getInstance().registerURI("recharge_session", RechargeActivity.class));
    }

    /**
     * Counts the events sent with event id "Pay" and exactly the given label, e.g. "PayFailure" or
     * "PaySucceed".
     */
    private long sentStatistics(String label) {
        StandInHiidoStatisticCore stats = (StandInHiidoStatisticCore) CoreFactory.getCore(IHiidoStatisticCore.class);
        return stats.sent.stream().filter(s -> "Pay".equals(s.eventId) && label.equals(s.label)).count();
    }

    @Test
    public void pageLoadsGatewayPayUrlAndBridgeFinishesItAndVerifiesOrder() {
        assertEquals("Unionpay", order.chId);
        // The page URL is the gateway base plus the order path, e.g. base + "/pay/page?order=42"
        // for order 42.
        assertEquals(host.gateway.baseUrl() + "/pay/page?order=" + order.id, shadowOf(webView).getLastLoadedUrl());
        // Simulates the web page reporting its title; the title bar's second child is expected to
        // show it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Order " + order.id);
        SimpleTitleBar titleBar = page.findViewById(R.id.title_bar);
        assertEquals("Order " + order.id, ((TextView) titleBar.getChildAt(1)).getText().toString());

        String bankApp = "upwrp://pay?tn=" + order.id;
        // A non-http scheme is handed out as an ACTION_VIEW intent for the bank app, and the page
        // stays open.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, bankApp));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(bankApp, out.getDataString());
        assertFalse(page.isFinishing());

        // The bridge return finishes the page and brings RechargeActivity forward with NEW_TASK
        // and REORDER_TO_FRONT, so an existing center is reused rather than stacked again.
        assertTrue(returnThroughBridge(webView));
        assertTrue(page.isFinishing());
        Intent front = shadowOf(page).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, front.getFlags());
        HostExample.idle(1000);
        // One check has answered after a second; an unpaid order reports code -2.
        assertEquals(List.of(order.id + ":-2"), verified);
    }

    @Test
    public void unpaidOrderIsRetriedThreeTimesThenFailureIsCounted() {
        returnThroughBridge(webView);
        HostExample.idle(58_000); // first check, then retries after 10 s and 20 s more; the third is due at 60 s
        // Three answers by 58 s, and no failure statistic yet, since it waits for the last check.
        assertEquals(3, verified.size());
        assertEquals(0, sentStatistics("PayFailure"));
        HostExample.idle(5_000);
        // The fourth check, due at 60 s, is the last one, and only then is one PayFailure event
        // sent.
        assertEquals(4, verified.size());
        assertEquals(1, sentStatistics("PayFailure"));
        HostExample.idle(40_000);
        // No further checks follow, even 40 s later.
        assertEquals(4, verified.size());
    }

    @Test
    public void paidOrderGivesSuccessAndCachesQueriedBalance() {
        // The order is paid at the gateway before the return, so the first check already succeeds.
        assertTrue(host.gateway.pay(order.id));
        returnThroughBridge(webView);
        HostExample.idle(1000);
        assertEquals(1, sentStatistics("PaySucceed"));
        // The queried balance, 22.50, is stored both in the user's account prefs under YB_CACHE
        // and in the singleton.
        assertEquals("22.50", AccountPref.instance(HostExample.UID).getString(YYPayUtils.YB_CACHE));
        assertEquals("22.50", YYPayUtils.getInstance().getYBValue());
    }

    @Test
    public void verifyAnswerArrivingAfterUserSwitchIsIgnored() {
        assertTrue(host.gateway.pay(order.id));
        returnThroughBridge(webView);
        // Queued behind the check (due in 1 ms): it runs after the signed request is sent and before its answer.
        new Handler(Looper.getMainLooper()).postDelayed(() -> LoginUtil.signIn(HostExample.UID + 1), 1);
        HostExample.idle(15_000);
        // The answer still arrives with code 1, but with another user signed in no success
        // statistic is sent and the first user's cache stays empty.
        assertEquals(List.of(order.id + ":1"), verified);
        assertEquals(0, sentStatistics("PaySucceed"));
        assertEquals(null, AccountPref.instance(HostExample.UID).getString(YYPayUtils.YB_CACHE));
    }
}
