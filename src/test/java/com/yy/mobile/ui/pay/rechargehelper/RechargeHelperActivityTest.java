/*
 * Checks the recharge helper's order list against orders placed at the host's gateway. One test
 * places two orders through IPayCore and pays one of them. The helper is reached the way the host
 * reaches it: IPullPayPageAction starts it from a plain activity, and the recorded intent is used
 * to build RechargeHelperActivity. Rows are read from its RecyclerView and compared field by
 * field, including the time and date formatted from each order's timestamp.
 */
package com.yy.mobile.ui.pay.rechargehelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvato.core.CoreFactory;
import com.garvato.core.pay.IPayCore;
import com.yy.example.HostExample;
import com.yy.mobile.ui.shortcutRecharge.IPullPayPageAction;
import com.yy.stubs.PayGatewayServer;
import com.yy.mobile.ui.pay.YYPayWebviewActivityTest;
import com.yy.mobile.ui.pay.rechargehelper.customview.StepView;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recharge helper lists the signed-in user's recent orders from the pay gateway. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHelperActivityTest {
    private HostExample.Host host;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
    }

    @After
    public void tearDown() {
        host.gateway.stop();
    }

    private RecyclerView openHelper() {
        // A plain Activity is the caller; the helper is not launched by it but built below from
        // the intent it recorded.
        Activity hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreFactory.getCore(IPullPayPageAction.class).toRechargeHelperActivity(hostActivity);
        Intent intent = shadowOf(hostActivity).getNextStartedActivity();
        Activity helper = Robolectric.buildActivity(RechargeHelperActivity.class, intent).setup().get();
        // Lets the helper's order query answer before the list is read.
        HostExample.idle(1000);
        return helper.findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks one row: the status, channel and Y-coin labels as given, and order.time formatted in
     * the JVM's default time zone, e.g. "MM-dd HH:mm" gives "03-07 14:05" and "MM-dd" gives
     * "03-07".
     */
    private static void assertRow(View row, PayGatewayServer.Order order, String status, String channel, String yb) {
        Date time = new Date(order.time);
        assertEquals(status, text(row, R.id.tv_recharge_status));
        assertEquals(channel, text(row, R.id.tv_recharge_channels));
        assertEquals(yb, text(row, R.id.tv_recharge_yb));
        assertEquals(new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(time), text(row, R.id.tv_recharge_time));
        assertEquals(new SimpleDateFormat("MM-dd", Locale.US).format(time), text(row, R.id.tv_recharge_date));
    }

    @Test
    public void listsPendingAndPaidOrdersNewestFirst() {
        IPayCore payCore = CoreFactory.getCore(IPayCore.class);
        // A 10 CNY UnionPay order for the user; the idle after each order lets it reach the
        // gateway, so lastOrder returns that order and not the earlier one.
        payCore.rechargeByUnionPay("10Y币", 10, IPayCore.PayUnit.CNY, "yybridge://recharge_session", HostExample.UID, "kuainan", null);
        HostExample.idle(500);
        PayGatewayServer.Order pending = host.gateway.lastOrder();
        payCore.rechargeByAlipay("50Y币", 50, IPayCore.PayUnit.CNY, "yybridge://recharge_session", HostExample.UID, "kuainan", null);
        HostExample.idle(500);
        PayGatewayServer.Order paid = host.gateway.lastOrder();
        // Only the second order is paid; the first stays pending.
        host.gateway.pay(paid.id);

        RecyclerView list = openHelper();
        // Newest first: the later, paid order is row 0.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertRow(first, paid, "充值成功", "支付渠道：支付宝", "50Y币（50元）");
        // Before any step change, the fourth label of the paid row is in #666666.
        assertEquals(Color.parseColor("#666666"), ((TextView) first.findViewById(R.id.tv_step_four)).getCurrentTextColor());
        assertEquals("Y币到账", text(first, R.id.tv_step_four));
        // The third step shows three labels done and the fourth still to come.
        ((StepView) first.findViewById(R.id.step_view_recharge_helper)).setCurrentStep(StepView.StepConstants.STEP_THREE);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_step_three).getVisibility());
        assertEquals(Color.parseColor("#666666"), ((TextView) first.findViewById(R.id.tv_step_three)).getCurrentTextColor());
        assertEquals(Color.parseColor("#BBBBBB"), ((TextView) first.findViewById(R.id.tv_step_four)).getCurrentTextColor());
        assertRow(second, pending, "充值订单提交", "支付渠道：银联", "10Y币（10元）");
        // The pending row's second step label is in the lighter #BBBBBB.
        assertEquals(Color.parseColor("#BBBBBB"), ((TextView) second.findViewById(R.id.tv_step_two)).getCurrentTextColor());
        assertEquals("等待付款", text(second, R.id.tv_step_two));
    }

    @Test
    public void listIsEmptyWithoutOrders() {
        // No orders are placed in this test, so the adapter reports zero rows.
        assertEquals(0, openHelper().getAdapter().getItemCount());
    }
}
