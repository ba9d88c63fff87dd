/*
 * Exercises the recharge center end to end. The host entry opens RechargeActivity, the test picks
 * a way and an amount in the grids and confirms. It then checks the order the local gateway
 * recorded, the pay core that received it, and the dialogs, toasts and balance that follow. Order
 * requests finish asynchronously, so results are awaited with until rather than a single looper
 * run. The static helpers are also used by QQWalletPayManagerTest, and any test that opens a
 * center stores it in center so tearDown can close it before stopping the gateway.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.CoreFactory;
import com.yy.example.HostExample;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.entlive.client.IAliRechargeCore;
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.entlive.client.StandInAliRechargeCore;
import com.yy.mobile.entlive.client.StandInWXRechargeCore;
import com.yy.mobile.ui.pay.rechargehelper.RechargeHelperActivity;
import com.yy.mobile.ui.shortcutRecharge.IPullPayPageAction;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.stubs.PayGatewayServer;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge center (RechargeActivity + RechargeFragment) as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {
    /**
     * Grid positions: the first four index the pay-way grid, and CUSTOM is the custom entry in the
     * amount grid.
     */
    static final int ALIPAY = 0, WEIXIN = 1, QQ = 2, UNION = 3, CUSTOM = 5;
    private HostExample.Host host;
    private ActivityController<RechargeActivity> center;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
    }

    @After
    public void tearDown() {
        // center is null when a test fails before opening one.
        if (center != null) {
            center.pause().stop().destroy();
        }
        host.gateway.stop();
    }

    /** Opens the center through the host's IPullPayPageAction call with the agreement tick given. */
    static ActivityController<RechargeActivity> open(boolean ticked, Consumer<Activity> hostCall) {
        // Sets the static agreement tick before the activity is created from the intent.
        RechargeFragment.setAgreementWasChecked(ticked);
        Activity hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
        hostCall.accept(hostActivity);
        // The host call only starts an intent, so the test builds RechargeActivity from it;
        // getNextStartedActivity consumes the intent, so a second read would not return it.
        Intent intent = shadowOf(hostActivity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        // Runs the looper for a second so startup work posted to it finishes before the test reads
        // the screen.
        HostExample.idle(1000);
        return c;
    }

    static ActivityController<RechargeActivity> open(boolean ticked) {
        return open(ticked, a -> CoreFactory.getCore(IPullPayPageAction.class).toRechargeActivity(a, false));
    }

    static void pick(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        // The item id comes from the adapter, so the click passes what a real tap would pass.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    static void confirm(Activity a) {
        a.findViewById(R.id.btn_confirm_recharge).performClick();
    }

    /** Runs the main looper until done holds or 15 s of real time have passed; returns done. */
    static boolean until(BooleanSupplier done) {
        // Uses wall-clock time because gateway answers arrive from other threads, which idling the
        // looper does not advance.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            HostExample.idle(50);
        }
        // Checks once more so a condition that became true during the last idle still counts.
        return done.getAsBoolean();
    }

    /** Opens the custom amount dialog and confirms the given input. */
    static void enterCustom(Activity a, String input) {
        pick(a, R.id.grid_recharge_amount, CUSTOM);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_text)).setText(input);
        // The dialog's ok button checks the text, and the idle lets the resulting toast or dialog
        // post.
        d.findViewById(R.id.btn_ok).performClick();
        HostExample.idle(100);
    }

    @Test
    public void screenShowsIapTipAndPlaceholderFaceAndOpensHelperAndGoesBack() {
        // The tip is set for the user's uid before the center opens, so the center can show it.
        host.service.setIapTips(HostExample.UID, "苹果端充值的Y币仅限苹果端使用");
        center = open(true);
        RechargeActivity a = center.get();
        TextView tip = a.findViewById(R.id.tv_rechargetask_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("苹果端充值的Y币仅限苹果端使用", tip.getText().toString());
        ImageView face = a.findViewById(R.id.charge_head);
        // With no portrait loaded, the face shows the default_portrait drawable.
        assertEquals(R.drawable.default_portrait, shadowOf(face.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.btn_helper_recharge).performClick();
        assertEquals(RechargeHelperActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ViewGroup titleBar = a.findViewById(R.id.title_bar_recharge);
        // texts joins the title bar's text views with single spaces, so this checks both the back
        // label and the title.
        assertEquals("返回 充值", texts(titleBar));
        // The first child is the back item, and clicking it finishes the activity.
        titleBar.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unionPayFiftyPaidOnItsPageRaisesTheBalanceShownOnReturn() throws Exception {
        center = open(true);
        RechargeActivity a = center.get();
        TextView balance = a.findViewById(R.id.tv_balance);
        assertEquals("12.50Y币", balance.getText().toString());
        pick(a, R.id.grid_recharge_way, UNION);
        // Amount position 2 is the 50 option, as the order amount checked below shows.
        pick(a, R.id.grid_recharge_amount, 2);
        confirm(a);
        // UnionPay opens a page rather than an app, so the test waits for a started activity.
        assertTrue(until(() -> shadowOf(a).peekNextStartedActivity() != null));

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals(50.0, order.amount, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(YYPayWebviewActivity.class.getName(), web.getComponent().getClassName());
        String pageUrl = web.getStringExtra("page_url");
        assertEquals(host.gateway.baseUrl() + "/pay/page?order=" + order.id, pageUrl);
        // Pauses the center as it would be behind the pay page, and resumes it only after the page
        // has returned.
        center.pause();
        YYPayWebviewActivity page = Robolectric.buildActivity(YYPayWebviewActivity.class, web).setup().get();

        // The page's pay button posts its form back to the page.
        HttpURLConnection post = (HttpURLConnection) new URL(pageUrl).openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
        YYPayWebviewActivityTest.returnThroughBridge(page.findViewById(R.id.webview));
        center.resume();
        // The balance rises from 12.50 by the 50 paid, to 62.50.
        assertTrue(until(() -> balance.getText().toString().equals("62.50Y币")));
    }

    @Test
    public void weChatHandsGatewayOrderToWeChatApp() {
        StandInWXRechargeCore wx = (StandInWXRechargeCore) CoreFactory.getCore(IWXRechargeCore.class);
        center = open(true);
        pick(center.get(), R.id.grid_recharge_way, WEIXIN);
        confirm(center.get());
        // The WeChat core collects pay urls, and the first one must carry the gateway's order id.
        assertTrue(until(() -> !wx.payUrls.isEmpty()));

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("Weixin", order.chId);
        assertEquals(10.0, order.amount, 0);
        assertTrue(wx.payUrls.get(0).contains(order.id));
    }

    @Test
    public void customThreeThousandOnAlipayOpensLargeAmountConfirmThenOrders() {
        center = open(true);
        enterCustom(center.get(), "3000");
        // Entering 3000 opens the large amount dialog before any order: its texts start with the
        // title, followed by the message formatted with 3000.
        assertTrue(dialogTexts().startsWith(center.get().getString(R.string.str_large_amount_recharge) + " "
                + center.get().getString(R.string.str_alipay_large_amount_message, 3000)));
        assertNull(host.gateway.lastOrder());

        // Only the dialog's ok button places the order, which then reaches the Alipay core.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StandInAliRechargeCore ali = (StandInAliRechargeCore) CoreFactory.getCore(IAliRechargeCore.class);
        assertTrue(until(() -> !ali.orders.isEmpty()));
        assertEquals(3000.0, host.gateway.lastOrder().amount, 0);
    }

    @Test
    public void customAmountInputRules() {
        center = open(true);
        RechargeActivity a = center.get();
        // Clears the toast state before each bad input, and passes the input as the assert message
        // so a failure names it.
        for (String bad : new String[]{"abc", "", "0"}) {
            ShadowToast.reset();
            enterCustom(a, bad);
            assertEquals(bad, a.getString(R.string.string_pls_input_correct_recharge_amount), ShadowToast.getTextOfLatestToast());
        }
        // 600000 is over the 500000 limit passed to the oversize message.
        enterCustom(a, "600000");
        assertEquals(a.getString(R.string.string_pay_error_oversize, 500000), ShadowToast.getTextOfLatestToast());

        // Over 2000 on UnionPay: the amount is kept, the way moves to Alipay and UnionPay is disabled.
        pick(a, R.id.grid_recharge_way, UNION);
        enterCustom(a, "2500");
        GridView ways = a.findViewById(R.id.grid_recharge_way);
        assertEquals(ALIPAY, ((RechargeWayAdapter<?>) ways.getAdapter()).getSelectedPosition());
        assertFalse(ways.getAdapter().isEnabled(UNION));
        // The amount grid keeps the custom entry selected after the way has moved.
        assertEquals(CUSTOM, ((RechargeAdapter<?>) ((GridView) a.findViewById(R.id.grid_recharge_amount)).getAdapter()).getSelectedPosition());
        // A way adapter holding any other IRechargeInfo, here an amount, keeps its rows enabled.
        IRechargeInfo amount = (IRechargeInfo) ((GridView) a.findViewById(R.id.grid_recharge_amount)).getAdapter().getItem(0);
        assertTrue(new RechargeWayAdapter<>(a, java.util.List.of(amount)).isEnabled(0));
    }

    @Test
    public void signedOutConfirmOpensLoginDialog() {
        center = open(true);
        // Signs out after the center has opened, so the login check happens at the confirm tap.
        LoginUtil.signOut();
        confirm(center.get());
        assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(host.gateway.lastOrder());
    }

    @Test
    public void withoutTickConfirmPlacesNoOrderAndTurnsAgreementRedForTwoSeconds() {
        center = open(false);
        RechargeActivity a = center.get();
        TextView agreement = a.findViewById(R.id.tv_agreement_text);
        int normal = agreement.getCurrentTextColor();
        a.findViewById(R.id.btn_confirm_recharge).performClick();
        assertEquals("请阅读下方协议并勾选方框后再充值", ShadowToast.getTextOfLatestToast());
        // The agreement text turns red and changes back about two seconds later; idling 2100 ms
        // runs past that delay.
        assertEquals(a.getColor(R.color.color_red_confirm), agreement.getCurrentTextColor());
        HostExample.idle(2100);
        assertEquals(normal, agreement.getCurrentTextColor());
        assertNull(host.gateway.lastOrder());

        // Tapping the agreement row ticks the box, after which one confirm places exactly one
        // order at the default 10.
        a.findViewById(R.id.ll_check_agreement_layout).performClick();
        confirm(a);
        assertTrue(until(() -> host.gateway.lastOrder() != null));
        assertEquals(1, host.gateway.orders().size());
        assertEquals(10.0, host.gateway.lastOrder().amount, 0);
    }

    @Test
    public void paidAlipayOrderToastsRequeriesBalanceAndIsRememberedOnNextOpen() {
        StandInAliRechargeCore ali = (StandInAliRechargeCore) CoreFactory.getCore(IAliRechargeCore.class);
        ali.setPays(true);
        // Pays the latest gateway order when the Alipay core pays, so the balance queried again
        // becomes 12.50 + 50 = 62.50.
        ali.onPaid = info -> host.gateway.pay(host.gateway.lastOrder().id);
        center = open(true);
        RechargeActivity a = center.get();
        pick(a, R.id.grid_recharge_amount, 2);
        confirm(a);

        TextView balance = a.findViewById(R.id.tv_balance);
        assertTrue(until(() -> balance.getText().toString().equals("62.50Y币")));
        assertTrue(host.gateway.lastOrder().paid);
        assertEquals(a.getString(R.string.str_success_recharge_amount, "50Y币"), ShadowToast.getTextOfLatestToast());
        // Closing the center fully and reopening it shows that the paid amount's position 2 is
        // kept as the selection.
        center.pause().stop().destroy();

        center = open(true);
        assertEquals(2, ((RechargeAdapter<?>) ((GridView) center.get().findViewById(R.id.grid_recharge_amount)).getAdapter()).getSelectedPosition());
    }

    @Test
    public void shortcutHandOverChoosesAmountOnceAndAutoRechargeOrdersOnOpen() {
        // The shortcut flag and the amount 30 hand the amount to the center, which selects CUSTOM,
        // orders 30 and leaves the flag false.
        CommonPref.instance().putBoolean("to_recharge_by_shortcut_pay", true);
        CommonPref.instance().putInt("to_recharge_by_shortcut_pay_amount", 30);
        HashMap<String, String> info = new HashMap<>();
        // extra_auto_recharge makes the center order when it opens, even though the agreement is
        // not ticked in this test.
        info.put("extra_auto_recharge", "true");
        info.put("extra_from", "1");
        center = open(false, a -> CoreFactory.getCore(IPullPayPageAction.class).toRechargeActivityExtendInfo(a, info));

        GridView amounts = center.get().findViewById(R.id.grid_recharge_amount);
        assertEquals(CUSTOM, ((RechargeAdapter<?>) amounts.getAdapter()).getSelectedPosition());
        assertTrue(until(() -> host.gateway.lastOrder() != null));
        assertEquals(30.0, host.gateway.lastOrder().amount, 0);
        assertFalse(CommonPref.instance().getBoolean("to_recharge_by_shortcut_pay", true));
    }

    @Test
    public void failuresShowTheirDialogs() {
        center = open(true);
        RechargeActivity a = center.get();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) a.getSystemService(ConnectivityManager.class));
        // Saves the current network so it can be restored for the later steps.
        NetworkInfo online = ((ConnectivityManager) a.getSystemService(ConnectivityManager.class)).getActiveNetworkInfo();
        // With no active network, confirm shows the network error dialog.
        cm.setActiveNetworkInfo(null);
        confirm(a);
        assertTrue(dialogTexts().contains("网络出现异常，请稍后再试。"));
        cm.setActiveNetworkInfo(online);

        host.gateway.unboundMobileUid(HostExample.UID);
        confirm(a);
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("您的账户存在安全风险，请您先绑定手机再充值",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        host.gateway.riskUid(HostExample.UID);
        confirm(a);
        // The risk refusal shows a failed dialog that holds the frequency message.
        assertTrue(until(() -> dialogTexts().contains("充值失败")));
        assertTrue(dialogTexts().contains("您的操作太频繁，请联系客服。"));

        // With the gateway stopped the request fails and the retry dialog shows; no step of this
        // test left an order at the gateway.
        host.gateway.stop();
        confirm(a);
        assertTrue(until(() -> dialogTexts().startsWith(a.getString(R.string.str_pay_error_pls_retry))));
        assertNull(host.gateway.lastOrder());
    }

    /** The texts of the latest dialog's views, in order, separated by spaces. */
    static String dialogTexts() {
        // Walks the latest dialog's decor view, so it throws if no dialog has shown.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static String texts(View v) {
        // A TextView, including a Button or EditText, is a leaf: its text is returned and nothing
        // below it is visited.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup yields empty text, because the loop
        // condition fails at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A space goes in only when both the text so far and the new text are non-empty, so
            // children "A", "" and "B" give "A B".
            sb.append(sb.length() == 0 || t.isEmpty() ? "" : " ").append(t);
        }
        return sb.toString();
    }
}
