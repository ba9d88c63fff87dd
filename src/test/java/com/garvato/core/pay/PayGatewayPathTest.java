/*
 * Checks IPayCore from CoreFactory against the pay gateway that HostExample starts, running each
 * call and waiting for the RxBus event it posts. The static helpers events, event, recharge and
 * orderId are package-private and are reused by LivePluginPayCoreTest. events subscribes before
 * running the action, so an event posted during the call is not missed, and then polls the main
 * looper. Assertions read both sides: the event's code, message and pay URL, and the gateway's
 * recorded requests, orders and balances. Those records show whether a rejected call reached the
 * network at all.
 */
package com.garvato.core.pay;

import android.app.Activity;

import com.garvato.core.CoreFactory;
import com.yy.example.HostExample;
import com.yy.mobile.RxBus;
import com.yy.mobile.baseapi.WXAppId;
import com.yy.mobile.entlive.client.IAliRechargeCore;
import com.yy.mobile.entlive.client.StandInAliRechargeCore;
import com.yy.mobile.plugin.main.events.IPayClient_onBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onShowBindPhoneDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onVerifyOrder_EventArgs;
import com.yy.stubs.PayGatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

import static com.garvato.core.pay.IPayCore.PayUnit.CNY;
import static com.yy.example.HostExample.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** IPayCore from the module's Darts factory against the stand-in pay gateway. */
@RunWith(RobolectricTestRunner.class)
public class PayGatewayPathTest {
    static final String RETURN_URL = "https://web.example/recharge/return";
    /**
     * These status messages are compared literally. INVALID is used for rejected arguments, and
     * RETRY for a missing activity and for network or HTTP failures.
     */
    static final String INVALID = "支付参数错误";
    static final String RETRY = "支付失败，请重试";

    private HostExample.Host host;
    private PayGatewayServer gateway;
    private PayCoreImpl core;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
        gateway = host.gateway;
        core = (PayCoreImpl) CoreFactory.getCore(IPayCore.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        host.gateway.stop();
    }

    /** Runs action and idles the main looper until an event of type arrives (about 10 s at most). */
    static <T> List<T> events(Class<T> type, Runnable action) {
        // The list is copy-on-write because the subscriber adds to it while the loop checks
        // isEmpty.
        List<T> got = new CopyOnWriteArrayList<>();
        // The subscription is made before the action runs, so an event posted within run is
        // caught.
        Disposable d = RxBus.getDefault().register(type, false).subscribe(got::add);
        try {
            action.run();
            // 200 polls of 50 ms bound the wait at about 10 s, and the loop ends as soon as one
            // event has arrived.
            for (int i = 0; i < 200 && got.isEmpty(); i++) {
                HostExample.idle(50);
            }
        } finally {
            // Disposing in finally means a throwing action still leaves no subscriber on the
            // shared bus to collect events in later tests.
            d.dispose();
        }
        return got;
    }

    static <T> T event(Class<T> type, Runnable action) {
        List<T> got = events(type, action);
        // Fails with the event type's simple name when nothing arrived, rather than with an index
        // error from get(0).
        assertFalse("no " + type.getSimpleName(), got.isEmpty());
        return got.get(0);
    }

    static IPayClient_onRecharge_EventArgs recharge(Runnable action) {
        return event(IPayClient_onRecharge_EventArgs.class, action);
    }

    static String orderId(String payUrl) {
        // Takes everything after the first "order=", so ".../pay/page?order=P1" gives "P1".
        return payUrl.substring(payUrl.indexOf("order=") + 6);
    }

    @Test
    public void balanceEventCarriesTheGatewaysBalance() {
        gateway.setBalance(UID, 12.5);
        IPayClient_onBalance_EventArgs e = event(IPayClient_onBalance_EventArgs.class, () -> core.queryBalance(UID));
        // Code 1 marks a successful query. The balance arrives as a double, so it is compared with
        // a zero delta.
        assertEquals(1, e.getCode());
        assertEquals(UID, e.getUid());
        assertEquals(12.5, e.getBalance(), 0);
    }

    @Test
    public void eachPayWayGetsAPendingOrderWithItsPayUrl() throws Exception {
        // ext is the extra JSON argument. Orders made with it and without it must look the same at
        // the gateway.
        JSONObject ext = new JSONObject().put("from", "live");
        // The Alipay and UnionPay ways get the gateway's pay page URL with the order id appended.
        String page = gateway.baseUrl() + "/pay/page?order=";
        IPayClient_onRecharge_EventArgs e = recharge(() -> core.rechargeByAlipay("Y币", 10, CNY, RETURN_URL, UID, "android"));
        assertOrder(e, IPayCore.PayType.AliaPay, "Zfb", 10);
        assertEquals(page + e.getOrderId(), e.getPayUrl());
        e = recharge(() -> core.rechargeByAlipay("Y币", 20, CNY, RETURN_URL, UID, "android", ext));
        assertOrder(e, IPayCore.PayType.AliaPay, "Zfb", 20);
        e = recharge(() -> core.rechargeByUnionPay("Y币", 30, CNY, RETURN_URL, UID, "android"));
        assertOrder(e, IPayCore.PayType.UnionPay, "Unionpay", 30);
        assertEquals(page + e.getOrderId(), e.getPayUrl());
        e = recharge(() -> core.rechargeByUnionPay("Y币", 31, CNY, RETURN_URL, UID, "android", ext));
        assertOrder(e, IPayCore.PayType.UnionPay, "Unionpay", 31);
        e = recharge(() -> core.rechargeByWeiXin("Y币", 40, CNY, RETURN_URL, UID, "android", activity));
        assertOrder(e, IPayCore.PayType.WeiXin, "Weixin", 40);
        // For WeiXin the pay URL field holds JSON instead: its prepayid is the order id and its
        // appid is WXAppId's.
        JSONObject wx = new JSONObject(e.getPayUrl());
        assertEquals(e.getOrderId(), wx.getString("prepayid"));
        assertEquals(WXAppId.getAppId(), wx.getString("appid"));
        e = recharge(() -> core.rechargeByWeiXin("Y币", 41, CNY, RETURN_URL, UID, "android", activity, ext));
        assertOrder(e, IPayCore.PayType.WeiXin, "Weixin", 41);
        e = recharge(() -> core.rechargeBySms("Y币", 50, CNY, RETURN_URL, UID, "android", "13800000000"));
        assertOrder(e, IPayCore.PayType.Sms, "Vpay", 50);
        // For Sms, the content field of the JSON is YB followed by the order id, so order P1 gives
        // YBP1.
        assertEquals("YB" + e.getOrderId(), new JSONObject(e.getPayUrl()).getString("content"));
    }

    /**
     * Compares the event with the gateway's most recent order. The pay type must match, the code
     * must be -2 for a created but unpaid order, and the id, channel id and amount must agree.
     */
    private void assertOrder(IPayClient_onRecharge_EventArgs e, IPayCore.PayType type, String chId, double amount) {
        PayGatewayServer.Order o = gateway.lastOrder();
        assertEquals(type, e.getPayType());
        assertEquals(-2, e.getCode());
        assertEquals(o.id, e.getOrderId());
        assertEquals(chId, o.chId);
        assertEquals(amount, o.amount, 0);
    }

    @Test
    public void badArgumentsPostInvalidParamAndSendNothing() {
        // Each call breaks exactly one rule: an empty product name, a zero or negative amount, or
        // uid 0.
        Runnable[] calls = {
            () -> core.rechargeByAlipay("", 10, CNY, RETURN_URL, UID, "android"),
            () -> core.rechargeByUnionPay("Y币", 0, CNY, RETURN_URL, UID, "android", null),
            () -> core.rechargeBySms("Y币", -1, CNY, RETURN_URL, UID, "android", ""),
            () -> core.rechargeByAlipayApp("Y币", 10, CNY, RETURN_URL, 0, "android", activity, null),
            () -> core.rechargeByWeiXin("Y币", 10, CNY, RETURN_URL, 0, "android", activity),
        };
        for (Runnable call : calls) {
            IPayClient_onRecharge_EventArgs e = recharge(call);
            assertEquals(-1, e.getCode());
            assertEquals(INVALID, e.getStatusMsg());
        }
        // A missing activity is reported with the general retry message.
        assertEquals(RETRY, recharge(() -> core.rechargeByWeiXin("Y币", 10, CNY, RETURN_URL, UID, "android", null)).getStatusMsg());
        assertEquals(RETRY, recharge(() -> core.rechargeByAlipayApp("Y币", 10, CNY, RETURN_URL, UID, "android", null, null)).getStatusMsg());
        // uid 0 in queryBalance is rejected with its own message, which includes the uid.
        IPayClient_onBalance_EventArgs b = event(IPayClient_onBalance_EventArgs.class, () -> core.queryBalance(0));
        assertEquals("invalid uid : 0", b.getStatusMsg());
        // The pause gives any stray request time to reach the gateway before the test checks that
        // none was sent.
        HostExample.idle(300);
        assertTrue(gateway.requests().isEmpty());
    }

    @Test
    public void payConfigAppIdIsSentAndNoAppIdStopsRequests() {
        // The configured appId is the first parameter of the balance query string.
        PayConfig.getInstance().setAppId("217");
        event(IPayClient_onBalance_EventArgs.class, () -> core.queryBalance(UID));
        assertTrue(gateway.requests().get(0).startsWith("/ut/yb/balance/query.do?appId=217&"));
        // With an empty appId every call fails without a request. Balance gives the invalid-appId
        // message, recharge gives error_17 with the uid, and verifyOrder gives -1, so the gateway
        // keeps only the first request.
        PayConfig.getInstance().setAppId("");
        assertEquals("invalid appId : ", event(IPayClient_onBalance_EventArgs.class, () -> core.queryBalance(UID)).getStatusMsg());
        assertEquals("error_17_" + UID, recharge(() -> core.rechargeByAlipay("Y币", 10, CNY, RETURN_URL, UID, "android")).getPayUrl());
        assertEquals(-1, event(IPayClient_onVerifyOrder_EventArgs.class, () -> core.verifyOrder("P00000001")).getCode());
        HostExample.idle(300);
        assertEquals(1, gateway.requests().size());
    }

    @Test
    public void riskAndUnboundMobileAnswersPostTheirEvents() {
        // An unbound-mobile uid makes a recharge post the bind-phone event. A risky uid makes both
        // recharge and balance post the risk event, and no order is ever created.
        gateway.unboundMobileUid(UID);
        event(IPayClient_onShowBindPhoneDialog_EventArgs.class, () -> core.rechargeByAlipay("Y币", 10, CNY, RETURN_URL, UID, "android"));
        gateway.riskUid(UID);
        event(IPayClient_onRecharge_Risk_Error_EventArgs.class, () -> core.rechargeByUnionPay("Y币", 10, CNY, RETURN_URL, UID, "android"));
        event(IPayClient_onRecharge_Risk_Error_EventArgs.class, () -> core.queryBalance(UID));
        assertTrue(gateway.orders().isEmpty());
    }

    @Test
    public void unreachableGatewayAndHttpErrorsPostFailures() {
        // Covers two failure kinds: a port with nothing listening, and a path on the running
        // gateway that returns an HTTP error.
        for (String url : new String[] {"http://127.0.0.1:1", gateway.baseUrl() + "/gone"}) {
            // PAY_URL is static, so this redirects every call that follows in the test.
            PayCoreImpl.PAY_URL = url;
            IPayClient_onBalance_EventArgs b = event(IPayClient_onBalance_EventArgs.class, () -> core.queryBalance(UID));
            assertEquals(-1, b.getCode());
            assertEquals(RETRY, b.getStatusMsg());
            IPayClient_onRecharge_EventArgs r = recharge(() -> core.rechargeByUnionPay("Y币", 10, CNY, RETURN_URL, UID, "android"));
            // A recharge failure puts an error code and the uid in the pay URL: 6 on the UnionPay
            // path and 7 on the Alipay app path.
            assertEquals("error_6_" + UID, r.getPayUrl());
            r = recharge(() -> core.rechargeByAlipayApp("Y币", 10, CNY, RETURN_URL, UID, "android", activity));
            assertEquals("error_7_" + UID, r.getPayUrl());
            assertEquals(-1, event(IPayClient_onVerifyOrder_EventArgs.class, () -> core.verifyOrder("P00000001")).getCode());
        }
        assertTrue(gateway.orders().isEmpty());
    }

    @Test
    public void alipayAppUnpaidEndsInCheckSignFailure() {
        // The Ali core does not pay by default, so the sign check fails with code -1, error_16 and
        // the cancel message.
        IPayClient_onRecharge_EventArgs e = recharge(() -> core.rechargeByAlipayApp("Y币", 10, CNY, RETURN_URL, UID, "android", activity));
        assertEquals(-1, e.getCode());
        assertEquals("error_16_" + UID, e.getPayUrl());
        assertEquals("user cancelled", e.getStatusMsg());
        StandInAliRechargeCore ali = (StandInAliRechargeCore) CoreFactory.getCore(IAliRechargeCore.class);
        // The Ali core is handed the gateway pay page URL of the order just created.
        assertEquals(gateway.baseUrl() + "/pay/page?order=" + gateway.lastOrder().id, ali.orders.get(0));
    }

    @Test
    public void alipayAppPaidEndsInCodeOneAfterSignCheck() {
        StandInAliRechargeCore ali = (StandInAliRechargeCore) CoreFactory.getCore(IAliRechargeCore.class);
        ali.setPays(true);
        // Paying at the gateway when the Ali core pays makes the sign check succeed.
        ali.onPaid = url -> gateway.pay(orderId(url));
        IPayClient_onRecharge_EventArgs e = recharge(() -> core.rechargeByAlipayApp("Y币", 10, CNY, RETURN_URL, UID, "android", activity, null));
        assertEquals(1, e.getCode());
        assertEquals(IPayCore.PayType.AliAppPay, e.getPayType());
        assertEquals(gateway.lastOrder().id, e.getOrderId());
        // The paid order of 10 raises the gateway balance for UID to 22.5.
        assertEquals(22.5, gateway.balance(UID), 0);
        assertTrue(gateway.requests().get(1).startsWith("/ut/ch/util/checkSign.do?"));
    }

    @Test
    public void verifyOrderReportsTheOrdersState() {
        String id = recharge(() -> core.rechargeByUnionPay("Y币", 10, CNY, RETURN_URL, UID, "android")).getOrderId();
        IPayClient_onVerifyOrder_EventArgs v = event(IPayClient_onVerifyOrder_EventArgs.class, () -> core.verifyOrder(id));
        // verifyOrder gives -2 for an unpaid order, 1 once the order is paid, and -1 for an id the
        // gateway does not know.
        assertEquals(-2, v.getCode());
        assertEquals(id, v.getOrderId());
        gateway.pay(id);
        assertEquals(1, event(IPayClient_onVerifyOrder_EventArgs.class, () -> core.verifyOrder(id)).getCode());
        assertEquals(-1, event(IPayClient_onVerifyOrder_EventArgs.class, () -> core.verifyOrder("P99999999")).getCode());
    }

    @Test
    public void productListIsFetchedForAppIdAndVersion() throws Exception {
        gateway.addProduct("com.example.iap", "yb60", "60Y币", "6.00");
        // The call with an empty version sends nothing, so only one request, carrying both app_id
        // and v, is recorded.
        core.queryProductList("com.example.iap", "1.0.0");
        core.queryProductList("com.example.iap", "");
        // Polls until the first request arrives, then idles 300 ms more so that a second request
        // would show up in the list.
        for (int i = 0; i < 200 && gateway.requests().isEmpty(); i++) {
            HostExample.idle(50);
        }
        HostExample.idle(300);
        assertEquals("[/iap_list.php?app_id=com.example.iap&v=1.0.0]", gateway.requests().toString());
    }
}
