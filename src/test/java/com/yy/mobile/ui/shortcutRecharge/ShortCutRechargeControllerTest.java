/*
 * Exercises the shortcut recharge dialog from end to end, the way the host opens it through
 * IPullShortCutPayAction. Tests tap the dialog's amount and way pickers and its confirm button.
 * They then read the order the gateway received, the intents started, the toasts and dialogs, and
 * events posted on the RxBus. setUp prices gift 20 at 1250, marks the user as a first-time payer
 * and starts the FragmentActivity whose fragment manager holds the dialog. Helpers idle the main
 * looper after each tap, find fragments by their TAG and flatten a view tree into its visible
 * texts, so a picker can be compared as one string. tearDown resets the debug flags, disposes
 * every subscription and destroys the activity before stopping the gateway.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.duowan.mobile.basemedia.api.channel.ChannelApi;
import com.duowan.mobile.basemedia.api.channel.StandInChannelApi;
import com.duowan.mobile.entlive.events.LiveCloseLoopEvent;
import com.duowan.mobile.entlive.events.WallThumpQQpayEventArgs;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.firstrecharge.IFirstRechargeCore;
import com.garvato.core.firstrecharge.StandInFirstRechargeCore;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.scenepacket.TestChargeEventArgs;
import com.yy.example.HostExample;
import com.yy.mobile.RxBus;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.entlive.client.IQQWalletRechargeCore;
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.entlive.client.StandInQQWalletRechargeCore;
import com.yy.mobile.entlive.client.StandInWXRechargeCore;
import com.yy.mobile.entlive.pay.IBalanceDiversity;
import com.yy.mobile.entlive.pay.StandInBalanceDiversity;
import com.yy.mobile.plugin.homeapi.ui.utils.NavigationUtils;
import com.yy.mobile.plugin.main.events.IFirstRechargeClient_closeFirstReChargeDialog_EventArgs;
import com.yy.mobile.plugin.main.events.IShortCutPayClient_refreshWebByShortCutPay_EventArgs;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeInfo;
import com.yy.mobile.ui.pay.RechargeActivity;
import com.yy.mobile.ui.pay.RechargeAdapter;
import com.yy.mobile.ui.pay.YYPayWebviewActivity;
import com.yy.stubs.PayGatewayServer;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.yypayimpl.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shortcut recharge dialog as the host opens it through IPullShortCutPayAction. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutRechargeControllerTest {
    /**
     * Gift id whose price setUp fixes; openGift opens the dialog for one of it.
     */
    private static final int GIFT = 20;
    private HostExample.Host host;
    /**
     * Kept for recreate in one test and for the full lifecycle in tearDown.
     */
    private ActivityController<FragmentActivity> started;
    private FragmentActivity activity;
    /**
     * Every subscription made by posted, all disposed in tearDown.
     */
    private final List<Disposable> disposables = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
        // With one gift at this price the dialog's default amount is 50; larger prices give other
        // defaults, as largeGiftTotalsRoundUpToHundredsAndStopAt2000 shows.
        GiftConfigParser.getInstance().setGiftPrice(GIFT, 1250);
        // The user has never paid: payEntry 11 is added once a caller asked for needToRecharge.
        FirstRechargeInfo first = new FirstRechargeInfo();
        first.isFirstPay = true;
        ((StandInFirstRechargeCore) CoreFactory.getCore(IFirstRechargeCore.class)).setInfo(first);
        started = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = started.get();
    }

    @After
    public void tearDown() {
        // The debug test turns both flags on; they are reset here so they do not carry into other
        // tests.
        BasicConfig.getInstance().setDebuggable(false);
        BaseEnv.instance().setUseTestEnv(false);
        disposables.forEach(Disposable::dispose);
        started.pause().stop().destroy(); // its dialogs unbind from the bus
        host.gateway.stop();
    }

    /**
     * Subscribes to the type on the bus and returns the live list it fills, so a test can wait on
     * it or count it later.
     */
    private <T> List<T> posted(Class<T> type) {
        List<T> events = new ArrayList<>();
        disposables.add(RxBus.getDefault().register(type, true).subscribe(events::add));
        return events;
    }

    /**
     * Opens the dialog for one GIFT with the given close-loop operator and needRecharge, then
     * returns it once shown.
     */
    private ShortCutRechargeController openGift(int operator, boolean needRecharge) {
        action().pullShortCutRechargePopComponent(activity.getSupportFragmentManager(), operator, GIFT, 1, needRecharge);
        return shown();
    }

    /** Idles the main looper until the condition holds, for at most 10 s of real time. */
    static void idleUntil(BooleanSupplier done) {
        // The condition is checked before each idle, so the loop returns at once if it already
        // holds; on timeout it just returns and the caller's asserts fail.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            HostExample.idle(50);
        }
    }

    private boolean started() {
        // peek leaves the intent in place, so getNextStartedActivity can still read it afterwards.
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    private static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static IPullShortCutPayAction action() {
        return CoreFactory.getCore(IPullShortCutPayAction.class);
    }

    private ShortCutRechargeController shown() {
        // Idles a second so the dialog is added, then looks it up; null when nothing was added.
        HostExample.idle(1000);
        return (ShortCutRechargeController) activity.getSupportFragmentManager().findFragmentByTag(ShortCutRechargeController.TAG);
    }

    /** Taps a view of the dialog and returns the picker it opened. */
    private ShortCutRechargeItem picker(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        HostExample.idle(200);
        return (ShortCutRechargeItem) activity.getSupportFragmentManager().findFragmentByTag(ShortCutRechargeItem.TAG);
    }

    /**
     * Idles 200 ms after the click so its effects are applied before the caller reads the screen.
     */
    private static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        HostExample.idle(200);
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, space separated. */
    static String texts(View view) {
        // A hidden or gone view gives "", so hidden tips and entries drop out of the joined text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons are TextViews too, so their labels are returned here without looking further.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                // A space goes in only between two non-empty parts, e.g. children "A", "" and "B"
                // give "A B".
                sb.append(sb.length() == 0 || t.isEmpty() ? "" : " ").append(t);
            }
        }
        return sb.toString();
    }

    @Test
    public void giftDialogChoosesAmountAndUnionPayThenOpensThePayPage() throws Exception {
        ShortCutRechargeController dialog = openGift(0, false);
        // One gift at 1250 gives the default 50.
        assertEquals("50Y币（50元）", text(dialog, R.id.recharge_number_tv));
        assertEquals("余额：12.50Y币", text(dialog, R.id.balance_tv));
        // The debug flags are off, so the test button is GONE.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.test_recharge).getVisibility());

        ShortCutRechargeItem amounts = picker(dialog, R.id.recharge_moeny_btn);
        // The amount picker offers the next two amounts above the default and an other-amount
        // entry.
        assertEquals("100Y币（100元） 200Y币（200元） 其他金额", texts(amounts.getView()));
        tap(amounts, R.id.item_container_2);
        ShortCutRechargeItem ways = picker(dialog, R.id.recharge_type_btn);
        assertEquals("支付宝支付 QQ钱包 银联支付", texts(ways.getView()));
        // item_container_3 is the third entry of the way list shown above.
        tap(ways, R.id.item_container_3);
        tap(dialog, R.id.btn_confirm_recharge);
        // Ordering goes to the gateway, so the test waits until the dialog has started an
        // activity.
        idleUntil(this::started);

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("Unionpay", order.chId);
        assertEquals(200.0, order.amount, 0);
        assertEquals("{\"orderPage\":\"1\"}", order.category.getString("payinfo"));
        // A shortcut order carries payinfo with orderPage 1, and with needRecharge false it has no
        // payEntry.
        assertFalse(order.category.has("payEntry"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(YYPayWebviewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL reaches the pay page in the page_url extra.
        assertEquals(host.gateway.baseUrl() + "/pay/page?order=" + order.id, page.getStringExtra("page_url"));
    }

    @Test
    public void webFormOtherAmountOpensRechargeCenterWithThatAmount() {
        // The JSONObject overload, asked for 3.2; the dialog shows 5.
        action().pullShortCutRechargePopComponent(activity.getSupportFragmentManager(), 0, 1, 3.2, (JSONObject) null);
        ShortCutRechargeController dialog = shown();
        assertEquals("5Y币（5元）", text(dialog, R.id.recharge_number_tv));

        // item_container_3 is the other-amount entry: it closes the dialog and starts the recharge
        // center.
        tap(picker(dialog, R.id.recharge_moeny_btn), R.id.item_container_3);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ShortCutRechargeController.TAG));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The center is built from the recorded intent, as a real launch would build it.
        Activity center = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        HostExample.idle(1000);
        GridView grid = center.findViewById(R.id.grid_recharge_amount);
        int selected = ((RechargeAdapter<?>) grid.getAdapter()).getSelectedPosition();
        // The last amount cell is selected and shows the 5 the dialog passed on.
        assertEquals(grid.getCount() - 1, selected);
        assertEquals("5Y币", texts(grid.getChildAt(selected)));
    }

    @Test
    public void largeGiftTotalsRoundUpToHundredsAndStopAt2000() {
        // At this price one gift gives 300, and the picker offers 400 and 500.
        GiftConfigParser.getInstance().setGiftPrice(GIFT, 25000);
        ShortCutRechargeController dialog = openGift(0, false);
        assertEquals("300Y币（300元）", text(dialog, R.id.recharge_number_tv));
        ShortCutRechargeItem amounts = picker(dialog, R.id.recharge_moeny_btn);
        assertEquals("400Y币（400元） 500Y币（500元） 其他金额", texts(amounts.getView()));
        amounts.dismiss();
        dialog.dismiss();
        // Both fragments are dismissed and idled away first, so shown finds the new dialog and not
        // the old one.
        HostExample.idle(200);

        action().pullShortCutRechargePopComponent(activity.getSupportFragmentManager(), 0, GIFT, 10, false);
        dialog = shown();
        // Ten gifts give 2000; at that cap the picker offers 1800 and 1900 below it instead of
        // amounts above.
        assertEquals("2000Y币（2000元）", text(dialog, R.id.recharge_number_tv));
        assertEquals("1800Y币（1800元） 1900Y币（1900元） 其他金额", texts(picker(dialog, R.id.recharge_moeny_btn).getView()));
    }

    @Test
    public void savedWayShowsItsTipAndWayPickerHidesQqWalletWhenTheHostSaysSo() {
        // Saved way 0 is restored when the dialog opens, together with that way's tip from the
        // config.
        CommonPref.instance().putInt("pref_recharge_way", 0);
        host.configStore.put("RechargeWayTipsConfigClz", "mobyy-base", Collections.singletonMap("rechargeWayTipsConfig",
                "{\"serviceSwitch\":true,\"shortCutWay\":[{\"wayType\":0,\"shortCutWayTips\":\"满50减1\"}]}"));
        ((StandInBalanceDiversity) CoreFactory.getCore(IBalanceDiversity.class)).setNeedQQWallet(false);
        ShortCutRechargeController dialog = openGift(0, false);
        assertEquals("支付宝支付", text(dialog, R.id.recharge_type_tv));
        assertEquals("满50减1", texts(dialog.getView().findViewById(R.id.recharge_type_tv_tips)));

        ShortCutRechargeItem ways = picker(dialog, R.id.recharge_type_btn);
        // Here the picker leaves out the current way and, with setNeedQQWallet(false), the QQ
        // wallet.
        assertEquals("微信支付 银联支付", texts(ways.getView()));
        tap(ways, R.id.item_container_1);
        assertEquals("微信支付", text(dialog, R.id.recharge_type_tv));
        assertEquals("", texts(dialog.getView().findViewById(R.id.recharge_type_tv_tips)));
        // item_container_1 picks WeChat; the config has no tip for that way, so the tip area is
        // empty, and 1 is saved as the way.
        assertEquals(1, CommonPref.instance().getInt("pref_recharge_way"));
    }

    @Test
    public void paidWeChatOrderClosesTheLoopToastsAndRemovesTheDialog() throws Exception {
        StandInWXRechargeCore weChat = (StandInWXRechargeCore) CoreFactory.getCore(IWXRechargeCore.class);
        weChat.setPays(true);
        List<LiveCloseLoopEvent> loops = posted(LiveCloseLoopEvent.class);
        // Opened with SEND_GIFT_CLOSE_LOOP and needRecharge true; the default way is used without
        // opening a picker.
        ShortCutRechargeController dialog = openGift(ShortCutRechargeController.CloseLoopOperator.SEND_GIFT_CLOSE_LOOP, true);
        tap(dialog, R.id.btn_confirm_recharge);
        // Waits for the close-loop event, which comes after the paid result.
        idleUntil(() -> !loops.isEmpty());

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("Weixin", order.chId);
        assertEquals(50.0, order.amount, 0);
        // needRecharge true for a first-time payer gives payEntry 11.
        assertEquals("11", order.category.getString("payEntry"));
        // One pay URL was handed to the IWXRechargeCore instance.
        assertEquals(1, weChat.payUrls.size());
        assertEquals(1, loops.size());
        assertEquals(1, loops.get(0).getCloseLoopOperator());
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The dialog removes itself after the successful payment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ShortCutRechargeController.TAG));
    }

    @Test
    public void failedOrdersShowTheNetworkOrTheMessageDialog() {
        ShortCutRechargeController dialog = openGift(0, false);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored for the second attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, confirm shows the network-error dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(dialog, R.id.btn_confirm_recharge);
        assertTrue(dialogTexts(), dialogTexts().contains("网络出现异常，请稍后再试。"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the gateway stopped, the order request fails.
        host.gateway.stop();
        // Clicked without idling, so the progress dialog can be read before the request fails.
        dialog.getView().findViewById(R.id.btn_confirm_recharge).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("正在生成支付订单，请稍候"));
        idleUntil(() -> dialogTexts().contains(activity.getString(R.string.str_pay_error_pls_retry)));
        assertTrue(dialogTexts(), dialogTexts().contains(activity.getString(R.string.str_pay_error_pls_retry)));
        // Neither attempt stored an order at the gateway.
        assertEquals(0, host.gateway.orders().size());
    }

    @Test
    public void firstRechargeWebSourceFixesTheAmountAndSendsThePageExtInfo() throws Exception {
        List<IFirstRechargeClient_closeFirstReChargeDialog_EventArgs> closes = posted(IFirstRechargeClient_closeFirstReChargeDialog_EventArgs.class);
        // Source 5 with an actId JSON: the amount is fixed at 10 and the amount picker is
        // disabled.
        action().pullShortCutRechargePopComponent(activity.getSupportFragmentManager(), 0, 5, 10, new JSONObject().put("actId", "7"));
        ShortCutRechargeController dialog = shown();
        assertEquals("当前账户", text(dialog, R.id.money_tips_tv));
        assertFalse(dialog.getView().findViewById(R.id.recharge_moeny_btn).isEnabled());

        tap(picker(dialog, R.id.recharge_type_btn), R.id.item_container_3);
        tap(dialog, R.id.btn_confirm_recharge);
        idleUntil(this::started);
        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("Unionpay", order.chId);
        assertEquals(10.0, order.amount, 0);
        // The JSON's actId ends up in the order's category.
        assertEquals("7", order.category.getString("actId"));
        assertEquals(1, closes.size());
    }

    @Test
    public void debugTestButtonMockPaysAtTheTestGatewayThenPostsTestCharge() throws Exception {
        // The test button needs both flags; tearDown turns them off again.
        BasicConfig.getInstance().setDebuggable(true);
        BaseEnv.instance().setUseTestEnv(true);
        List<TestChargeEventArgs> charges = posted(TestChargeEventArgs.class);
        ShortCutRechargeController dialog = openGift(0, false);
        // A baseline, so the wait only notices URLs opened by this tap.
        int opened = NavigationUtils.OPENED_URLS.size();
        tap(dialog, R.id.test_recharge);
        idleUntil(() -> NavigationUtils.OPENED_URLS.size() > opened);

        PayGatewayServer.Order order = host.gateway.lastOrder();
        // The test button places a Mock order paid from Balance, for an amount of 1.
        assertEquals("Mock/Balance", order.chId + "/" + order.payMethod);
        assertEquals(1.0, order.amount, 0);
        assertEquals("{\"orderPage\":\"1\"}", order.category.getString("payinfo"));
        // The URL is built on the test gateway host, not on the host gateway's base URL.
        String payUrl = "https://pay-gate-test.example/pay/page?order=" + order.id;
        assertEquals(payUrl, NavigationUtils.OPENED_URLS.get(NavigationUtils.OPENED_URLS.size() - 1));
        assertEquals(payUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        // The TestChargeEventArgs event comes only after a delay: none at once, one within the
        // next 5 s.
        assertTrue(charges.isEmpty());
        HostExample.idle(5000);
        assertEquals(1, charges.size());
    }

    @Test
    public void paidQqWalletOrderCarriesTheShortcutExtendAndClosesTheLoop() throws Exception {
        ((StandInQQWalletRechargeCore) CoreFactory.getCore(IQQWalletRechargeCore.class)).setPays(true);
        List<WallThumpQQpayEventArgs> wallThumps = posted(WallThumpQQpayEventArgs.class);
        List<LiveCloseLoopEvent> loops = posted(LiveCloseLoopEvent.class);
        ShortCutRechargeController dialog = openGift(0, false);
        // item_container_2 is the QQ wallet in the default way list.
        tap(picker(dialog, R.id.recharge_type_btn), R.id.item_container_2);
        tap(dialog, R.id.btn_confirm_recharge);
        idleUntil(() -> !loops.isEmpty());

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("Qq", order.chId);
        assertEquals(50.0, order.amount, 0);
        // For this way the shortcut extend, with source kuainan and payinfo, is sent as the
        // order's product JSON.
        JSONObject extend = new JSONObject(order.product);
        assertEquals("kuainan", extend.getString("source"));
        assertEquals("{\"orderPage\":\"1\"}", extend.getString("payinfo"));
        assertEquals(1, wallThumps.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ShortCutRechargeController.TAG));
    }

    @Test
    public void redDiamondWebSourceAsksThePageToRefreshAfterPaying() {
        ((StandInWXRechargeCore) CoreFactory.getCore(IWXRechargeCore.class)).setPays(true);
        List<IShortCutPayClient_refreshWebByShortCutPay_EventArgs> refreshes = posted(IShortCutPayClient_refreshWebByShortCutPay_EventArgs.class);
        // Source 4 through the web overload, asked for 3.2; the confirmed order is for 5.
        action().pullShortCutRechargePopComponent(activity.getSupportFragmentManager(), 0, 4, 3.2, (JSONObject) null);
        ShortCutRechargeController dialog = shown();
        assertEquals("兑换红钻余额不足，请先充值", text(dialog, R.id.money_tips_tv));
        tap(dialog, R.id.btn_confirm_recharge);
        idleUntil(() -> !refreshes.isEmpty());
        assertEquals(1, refreshes.size());
        assertEquals(5.0, host.gateway.lastOrder().amount, 0);
    }

    @Test
    public void webDialogOpensWhileTheUserIsInNoRoom() {
        StandInChannelApi channels = (StandInChannelApi) ChannelApi.Factory.get();
        ChannelInfo room = channels.getCurrentChannelInfo();
        // Clears the current room, and the finally block restores it so later tests get it back.
        channels.setCurrentChannelInfo(null);
        try {
            // Built directly with newInstanceFromWeb(true, 4); it shows the same tip as source 4
            // opened from the web.
            ShortCutRechargeController.newInstanceFromWeb(true, 4).show(activity.getSupportFragmentManager(), ShortCutRechargeController.TAG);
            assertEquals("兑换红钻余额不足，请先充值", text(shown(), R.id.money_tips_tv));
        } finally {
            channels.setCurrentChannelInfo(room);
        }
    }

    @Test
    public void wayPickerStillListsPayWaysAfterTheActivityIsRecreated() {
        picker(openGift(0, false), R.id.recharge_type_btn);
        // recreate rebuilds the activity; the picker is then looked up in the new instance's
        // fragment manager, so it must list ways again on its own.
        started.recreate();
        activity = started.get();
        HostExample.idle(500);
        ShortCutRechargeItem ways = (ShortCutRechargeItem) activity.getSupportFragmentManager().findFragmentByTag(ShortCutRechargeItem.TAG);
        assertEquals("支付宝支付 QQ钱包 银联支付", texts(ways.getView()));
    }
}
