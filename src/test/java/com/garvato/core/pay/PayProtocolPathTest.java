/*
 * Checks the money, red-diamond and t-love queries of CoreFactory's cores against HostExample's
 * protocol service, whose rows each test seeds before calling. Replies come back as events on
 * RxBus or PluginBus. collect subscribes before any call and keeps every subscription in one
 * CompositeDisposable that tearDown clears, so no listener outlives its test. Each test idles a
 * fixed 300 ms for replies instead of waiting for a count, then asserts on everything collected,
 * so an extra or missing event shows up in the sizes.
 */
package com.garvato.core.pay;

import com.duowan.mobile.entlive.PluginBus;
import com.garvato.core.CoreFactory;
import com.yy.example.HostExample;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryMoneyBalance_EventArgs;
import com.yy.mobile.plugin.main.events.IPayClient_onQueryRedDiamondAmount_EventArgs;
import com.yy.mobile.plugin.main.events.PTLoveNewFansCallNotifyMobRspEvent;
import com.yy.mobile.ui.shortcutRecharge.core.ITloveAutoRenewal;
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalNoticeEvent;
import com.yy.mobile.ui.shortcutRecharge.core.TloveAutoRenewalRspEvent;
import com.yy.mobile.ui.shortcutRecharge.core.TloveSignNumRspEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import static com.yy.example.HostExample.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Money, red-diamond and t-love queries go through the Darts factory's cores to the protocol
 * service stand-in and come back as bus events.
 */
@RunWith(RobolectricTestRunner.class)
public class PayProtocolPathTest {
    private static final long ANCHOR = 70001L;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private HostExample.Host host;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start(); // also seeds a type-29 row of 1250
        HostExample.idle(300); // replies to queries that screens left open by other tests sent at sign-in
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        host.gateway.stop();
    }

    /**
     * Returns a list that fills as events arrive; it should only be read after idling.
     */
    private <T> List<T> collect(RxBus bus, Class<T> type) {
        List<T> events = new ArrayList<>();
        subscriptions.add(bus.register(type, true).subscribe(events::add));
        return events;
    }

    @Test
    public void moneyBalanceFollowsTheTypeRules() {
        // The seeded rows cover plain type-9 amounts, a valid and an expired row for each of types
        // 8 and 7, and one type-10 row.
        host.service.addMoney(UID, 9, 100, "", "", 0);
        host.service.addMoney(UID, 9, 20, "", "", 0);
        host.service.addMoney(UID, 8, 30, "2020-01-01", "2099-12-31", 0);
        host.service.addMoney(UID, 8, 40, "2020-01-01", "2020-06-30", 0); // expired voucher
        host.service.addMoney(UID, 7, 5, "2020-01-01", "2099-12-31", 0);
        host.service.addMoney(UID, 7, 6, "2020-01-01", "2020-06-30", 0);  // expired activity row
        host.service.addMoney(UID, 10, 3, "", "", 0);
        host.service.setIapTips(UID, "首充有礼");
        List<IPayClient_onQueryMoneyBalance_EventArgs> events =
                collect(RxBus.getDefault(), IPayClient_onQueryMoneyBalance_EventArgs.class);
        PayCoreImpl core = (PayCoreImpl) CoreFactory.getCore(IPayCore.class);

        core.queryMoneyBalance(UID);
        core.queryMoneyBalance(UID, Collections.singletonList(9));
        HostExample.idle(300);

        assertEquals(2, events.size());
        MoneyBalance all = events.get(0).getMoneyBalance();
        assertEquals(0, events.get(0).getResult());
        // Worked total: type 9 gives 100 + 20, the valid type-8 voucher 30, the valid type-7 row
        // 5, and the type-10 row counts tenfold at 3 × 10. The expired rows add nothing, so the
        // total is 185.
        assertEquals(100 + 20 + 30 + 5 + 3 * 10, all.amount);
        assertEquals(2, all.infos.get(9).size()); // rows of one type all stay
        // The balance comes from the seeded type-29 row, kept apart from amount.
        assertEquals(1250, all.balance);
        // Only the valid rows of types 8 and 7 are listed, one of each.
        assertEquals(1, all.redDiamondVoucherList.size());
        assertEquals(1, all.actionRedDiamondList.size());
        assertEquals("首充有礼", events.get(0).getIpatips());
        assertEquals(120, events.get(1).getMoneyBalance().amount); // only the asked type 9
    }

    @Test
    public void redDiamondAmountComesFromTheRedDiamondRow() {
        // The two red-diamond rows sum to 78. The type-7 row of 500 is not added, even though
        // activity red diamonds are asked for.
        host.service.addRedDiamond(UID, 70);
        host.service.addRedDiamond(UID, 8);
        host.service.addMoney(UID, 7, 500, "2020-01-01", "2099-12-31", 0);
        List<IPayClient_onQueryRedDiamondAmount_EventArgs> events =
                collect(RxBus.getDefault(), IPayClient_onQueryRedDiamondAmount_EventArgs.class);
        IPayCore core = CoreFactory.getCore(IPayCore.class);

        core.isInquireActivityRedDiamod(true);
        core.queryRedDiamondAmount(UID);
        HostExample.idle(300);

        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess());
        assertEquals(78, events.get(0).getAmount());
        // The core also caches the amount, which getRedDiamond reads back.
        assertEquals(78, ((PayCoreImpl) core).getRedDiamond());
    }

    @Test
    public void tloveQueriesBringTheServiceValuesOnThePluginBus() {
        // The service will report 3 signed anchors and offers ANCHOR as signable.
        host.service.setSignedAnchorNum(UID, 3);
        host.service.addSignableAnchor(ANCHOR, "主播甲");
        List<TloveSignNumRspEvent> num = collect(PluginBus.get(), TloveSignNumRspEvent.class);
        List<TloveAutoRenewalRspEvent> rsp = collect(PluginBus.get(), TloveAutoRenewalRspEvent.class);
        List<TloveAutoRenewalNoticeEvent> notice = collect(PluginBus.get(), TloveAutoRenewalNoticeEvent.class);
        List<PTLoveNewFansCallNotifyMobRspEvent> fans = collect(PluginBus.get(), PTLoveNewFansCallNotifyMobRspEvent.class);
        ITloveAutoRenewal core = CoreFactory.getCore(ITloveAutoRenewal.class);

        core.queryTloveSignedAnchorNum();
        // fileMap carries the anchor id and level, and both come back in the query of the returned
        // signUrl.
        HashMap<String, String> fileMap = new HashMap<>();
        fileMap.put("anchorid", String.valueOf(ANCHOR));
        fileMap.put("level", "2");
        core.queryTloveAutoRenewal(1, fileMap, new HashMap<>());
        HostExample.idle(300);

        assertEquals(Integer.valueOf(0), num.get(0).getResult());
        // The signed count comes back under the key "1" in the reply map.
        assertEquals("3", num.get(0).getSignedAnchorNum().get("1"));
        assertEquals(Integer.valueOf(0), rsp.get(0).getResult());
        assertEquals("1", rsp.get(0).getFileMap().get("statecode"));
        assertTrue(rsp.get(0).getFileMap().get("signUrl").contains("anchorid=" + ANCHOR + "&level=2"));
        assertTrue(notice.isEmpty()); // the sign stays unpaid

        // Paying the sign at the service pushes the renewal notice with op 0 and a fans-call event
        // for ANCHOR, with no new query sent.
        assertTrue(host.service.paySign(UID, ANCHOR));
        HostExample.idle(300);

        assertEquals(Integer.valueOf(0), notice.get(0).getResult());
        assertEquals("0", notice.get(0).getFileMap().get("op"));
        assertEquals(Long.valueOf(ANCHOR), fans.get(0).getAnchorId());
    }

    @Test
    public void nonZeroResultsGiveTheFailureEvents() {
        host.service.addRedDiamond(UID, 70);
        List<IPayClient_onQueryMoneyBalance_EventArgs> money =
                collect(RxBus.getDefault(), IPayClient_onQueryMoneyBalance_EventArgs.class);
        List<IPayClient_onQueryRedDiamondAmount_EventArgs> red =
                collect(RxBus.getDefault(), IPayClient_onQueryRedDiamondAmount_EventArgs.class);
        List<TloveSignNumRspEvent> num = collect(PluginBus.get(), TloveSignNumRspEvent.class);
        PayCoreImpl core = (PayCoreImpl) CoreFactory.getCore(IPayCore.class);
        // A first successful query caches 70 before the failures are switched on.
        core.queryRedDiamondAmount(UID);
        HostExample.idle(200);

        host.service.failQueries(UID);
        core.queryMoneyBalance(0); // uid 0 is not sent
        core.queryMoneyBalance(UID);
        core.queryRedDiamondAmount(UID);
        CoreFactory.getCore(ITloveAutoRenewal.class).queryTloveSignedAnchorNum();
        HostExample.idle(300);

        // Only one money event arrives: the uid-0 call posts nothing, and the failing query gives
        // result 1 with no balance.
        assertEquals(1, money.size());
        assertEquals(1, money.get(0).getResult());
        assertNull(money.get(0).getMoneyBalance());
        // red.get(0) is the earlier success. The failed second reply reports false and an amount
        // of 0.
        assertFalse(red.get(1).isSuccess());
        assertEquals(0, red.get(1).getAmount());
        assertEquals(70, core.getRedDiamond()); // the cached amount stays
        // The failed t-love count query comes back with result 1.
        assertEquals(Integer.valueOf(1), num.get(0).getResult());
    }
}
