/*
 * Drives the live-room pay core and PayCoreImpl.commonPayMethod against the pay gateway that
 * HostExample starts, checking the string codes each call hands to a collecting page callback.
 * setUp takes every core from CoreFactory, so tests change behaviour by setting flags on the Ali
 * and WX recharge cores or by registering a lambda as IAliRechargeCore. Orders are first created
 * through PayGatewayPathTest.recharge, whose event carries the pay URL or the WX pay JSON that the
 * live calls consume. answers(n) then idles the looper until n codes have arrived.
 */
package com.garvato.core.pay;

import android.app.Activity;

import com.garvato.core.CoreFactory;
import com.yy.example.HostExample;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.entlive.client.IAliRechargeCore;
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.entlive.client.StandInAliRechargeCore;
import com.yy.mobile.entlive.client.StandInWXRechargeCore;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onRecharge_Risk_Error_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_onWXPayCancel_EventArgs;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.stubs.PayGatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.garvato.core.pay.IPayCore.PayUnit.CNY;
import static com.garvato.core.pay.PayGatewayPathTest.RETURN_URL;
import static com.garvato.core.pay.PayGatewayPathTest.orderId;
import static com.garvato.core.pay.PayGatewayPathTest.recharge;
import static com.yy.example.HostExample.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Live-room web pay through the Darts factory's ILivePluginPayCore and PayCoreImpl.commonPayMethod. */
@RunWith(RobolectricTestRunner.class)
public class LivePluginPayCoreTest {
    private HostExample.Host host;
    private PayGatewayServer gateway;
    private ILivePluginPayCore live;
    private PayCoreImpl payCore;
    private Activity activity;
    private StandInAliRechargeCore ali;
    private StandInWXRechargeCore wx;
    /**
     * Every call in a test appends to this one list. It is copy-on-write so the test can read it
     * while callbacks are still appending.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * Each answer the page receives is appended, so assertions compare the full ordered history of
     * answers, not just the last one.
     */
    private final IApiModule.IJSCallback page = answers::add;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
        gateway = host.gateway;
        live = CoreFactory.getCore(ILivePluginPayCore.class);
        payCore = (PayCoreImpl) CoreFactory.getCore(IPayCore.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ali = (StandInAliRechargeCore) CoreFactory.getCore(IAliRechargeCore.class);
        wx = (StandInWXRechargeCore) CoreFactory.getCore(IWXRechargeCore.class);
    }

    @After
    public void tearDown() {
        host.gateway.stop();
    }

    /** Idles until the page has n answers (about 10 s at most), then a little more for stray ones. */
    private List<String> answers(int n) {
        // Makes up to 200 polls of 50 ms each, about 10 s in all, and stops early once n answers
        // are in.
        for (int i = 0; i < 200 && answers.size() < n; i++) {
            HostExample.idle(50);
        }
        // The extra 200 ms gives an unexpected further answer time to arrive, so the equality
        // checks on the whole list also catch duplicates.
        HostExample.idle(200);
        return answers;
    }

    private String order(IPayCore.PayType type) {
        // Creates a 10 CNY order and returns its pay URL. For WeiXin this field holds the pay JSON
        // that payByWX takes.
        return recharge(() -> {
            if (type == IPayCore.PayType.WeiXin) {
                payCore.rechargeByWeiXin("Y币", 10, CNY, RETURN_URL, UID, "android", activity);
            } else {
                payCore.rechargeByAlipay("Y币", 10, CNY, RETURN_URL, UID, "android");
            }
        }).getPayUrl();
    }

    private void paysAtGateway() {
        ali.setPays(true);
        // When the Ali core pays, the order parsed from its URL is also marked paid at the
        // gateway, so the later sign check finds a paid order.
        ali.onPaid = url -> gateway.pay(orderId(url));
    }

    @Test
    public void supportsWXPayWhenTheWeChatAppIsInstalled() {
        assertTrue(live.isSupportWXPay());
        // The answer follows the WX core's installed flag, which the first assertion shows starts
        // out true.
        wx.setWXAppInstalled(false);
        assertFalse(live.isSupportWXPay());
    }

    @Test
    public void payByWXAnswersSixWhenCancelledAndOneWhenPaid() throws Exception {
        String payJson = order(IPayCore.PayType.WeiXin);
        live.payByWX(payJson, page);
        // Without setPays the WX core does not pay, so the page gets 6.
        assertEquals(Arrays.asList("6"), answers(1));
        wx.setPays(true);
        wx.onPaid = json -> {
            try {
                // The prepayid in the pay JSON is the gateway order id, as PayGatewayPathTest
                // checks, so this pays the very order being used.
                gateway.pay(new JSONObject(json).getString("prepayid"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        live.payByWX(payJson, page);
        assertEquals(Arrays.asList("6", "1"), answers(2));
        assertTrue(gateway.lastOrder().paid);
    }

    @Test
    public void payByWXMapsTheAppsCodesAndBadBodies() {
        live.payByWX(order(IPayCore.PayType.WeiXin), page);
        // Cancel events posted afterwards reach the same page: -1 is answered as 100, while -5 is
        // passed through as it stands.
        RxBus.getDefault().post(new IShortCutPayClient_onWXPayCancel_EventArgs(-1));
        RxBus.getDefault().post(new IShortCutPayClient_onWXPayCancel_EventArgs(-5));
        answers(3);
        int started = wx.payUrls.size();
        // The two bad bodies together add just one answer, 3, and neither reaches the WX core,
        // since payUrls does not grow.
        live.payByWX("not json", page);
        live.payByWX("{\"retcode\":-1,\"retmsg\":\"expired\"}", page);
        assertEquals(Arrays.asList("6", "100", "-5", "3"), answers(4));
        assertEquals(started, wx.payUrls.size());
    }

    @Test
    public void payByAliAnswersSevenWhenUnpaidAndTwoWithoutActivity() {
        String url = order(IPayCore.PayType.AliaPay);
        // With the order unpaid at the gateway, a present activity gets 7 and a null activity gets
        // 2.
        live.payByAli(activity, url, page);
        assertEquals(Arrays.asList("7"), answers(1));
        live.payByAli(null, url, page);
        assertEquals(Arrays.asList("7", "2"), answers(2));
    }

    @Test
    public void payByAliAnswersOneAfterTheGatewaysSignCheck() {
        String url = order(IPayCore.PayType.AliaPay);
        paysAtGateway();
        live.payByAli(activity, url, page);
        assertEquals(Arrays.asList("1"), answers(1));
        // The second request the gateway saw must be the sign check.
        assertTrue(gateway.requests().get(1).startsWith("/ut/ch/util/checkSign.do?"));
    }

    @Test
    public void payByAliReportsBadResultsAndSignedOut() {
        String url = order(IPayCore.PayType.AliaPay);
        // Registering a lambda replaces the Ali core. An empty result answers 4, a result whose
        // fields are empty answers 6, and a signed-out user answers 5.
        CoreFactory.registerCore(IAliRechargeCore.class, (a, orderUrl, loading) -> "");
        live.payByAli(activity, url, page);
        answers(1);
        CoreFactory.registerCore(IAliRechargeCore.class, (a, orderUrl, loading) -> "resultStatus={};memo={};result={}");
        live.payByAli(activity, url, page);
        answers(2);
        LoginUtil.signOut();
        live.payByAli(activity, url, page);
        assertEquals(Arrays.asList("4", "6", "5"), answers(3));
    }

    @Test
    public void payByAliReportsSignCheckFailuresAndRisk() {
        String url = order(IPayCore.PayType.AliaPay);
        // If the Ali core pays but the gateway does not, the sign check fails with 4. A PAY_URL
        // with nothing listening on port 1 gives 0.
        ali.setPays(true);
        live.payByAli(activity, url, page);
        answers(1);
        LivePluginPayCoreImpl.PAY_URL = "http://127.0.0.1:1";
        live.payByAli(activity, url, page);
        assertEquals(Arrays.asList("4", "0"), answers(2));
        // PAY_URL is static, so it is pointed back at the gateway before the next call.
        LivePluginPayCoreImpl.PAY_URL = gateway.baseUrl();
        // With the uid flagged as risky, the call posts the risk event and adds no page answer, so
        // the count stays at two.
        gateway.riskUid(UID);
        PayGatewayPathTest.event(IPayClient_onRecharge_Risk_Error_EventArgs.class, () -> live.payByAli(activity, url, page));
        assertEquals(2, answers(2).size());
    }

    @Test
    public void commonPayMethodAnswersTheAlipayResultOnce() {
        String url = order(IPayCore.PayType.AliaPay);
        // commonPayMethod with 0 takes the Ali path and answers a quoted JSON result: -1 while the
        // order is unpaid, 0 after payment at the gateway.
        payCore.commonPayMethod(0, url, page);
        assertEquals(Arrays.asList("'{\"result\":-1}'"), answers(1));
        paysAtGateway();
        payCore.commonPayMethod(0, url, page);
        assertEquals(Arrays.asList("'{\"result\":-1}'", "'{\"result\":0}'"), answers(2));
        ali.setPays(false);
        // A direct rechargeByAlipayApp with the Ali core not paying ends in error_16. It must not
        // answer the page used by the earlier commonPayMethod calls, so answers stays at two.
        IPayClient_onRecharge_EventArgs e = recharge(() -> payCore.rechargeByAlipayApp("Y币", 10, CNY, RETURN_URL, UID, "android", activity));
        assertEquals("error_16_" + UID, e.getPayUrl());
        assertEquals(2, answers.size());
        CoreFactory.registerCore(IAliRechargeCore.class, (a, orderUrl, loading) -> "");
        payCore.commonPayMethod(0, url, page); // an empty result answers failure too
        assertEquals("'{\"result\":-1}'", answers(3).get(2));
    }
}
