/*
 * Drives QQ wallet pay from the recharge center against the local pay gateway and the QQ wallet
 * core from CoreFactory. setUp starts the host, opens the center with the agreement ticked and
 * picks the QQ way, so each test only has to confirm. tearDown closes the activity before it stops
 * the gateway. The tests cover an order that reaches the wallet core, refusals and QQ states that
 * end in a dialog or toast, and a paid order that raises the balance.
 */
package com.yy.mobile.ui.pay;

import android.widget.TextView;

import com.garvato.core.CoreFactory;
import com.yy.example.HostExample;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.entlive.client.IQQWalletRechargeCore;
import com.yy.mobile.entlive.client.StandInQQWalletRechargeCore;
import com.yy.stubs.PayGatewayServer;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.yy.mobile.ui.pay.RechargeFragmentTest.QQ;
import static com.yy.mobile.ui.pay.RechargeFragmentTest.confirm;
import static com.yy.mobile.ui.pay.RechargeFragmentTest.open;
import static com.yy.mobile.ui.pay.RechargeFragmentTest.pick;
import static com.yy.mobile.ui.pay.RechargeFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QQ wallet pay from the recharge center: the https order request, the wallet app and the result. */
@RunWith(RobolectricTestRunner.class)
public class QQWalletPayManagerTest {
    private HostExample.Host host;
    private ActivityController<RechargeActivity> center;
    private StandInQQWalletRechargeCore qq;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
        qq = (StandInQQWalletRechargeCore) CoreFactory.getCore(IQQWalletRechargeCore.class);
        center = open(true);
        pick(center.get(), R.id.grid_recharge_way, QQ);
    }

    @After
    public void tearDown() {
        center.pause().stop().destroy();
        host.gateway.stop();
    }

    /**
     * Gives the message of the latest alert dialog, or an empty string when none has shown, so
     * until can poll it without a null check.
     */
    private static String alert() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void qqWalletTenMakesGatewayOrderThatQqReceives() {
        confirm(center.get());
        // The order request finishes asynchronously, so the test polls until the wallet core has
        // received a bean.
        assertTrue(until(() -> !qq.beans.isEmpty()));

        PayGatewayServer.Order order = host.gateway.lastOrder();
        assertEquals("Qq", order.chId);
        // No amount is picked, so the order carries the default 10.
        assertEquals(10.0, order.amount, 0);
        assertTrue(order.product.contains("\"source\":\"kuainan\""));
        assertEquals(1, qq.beans.size());
        assertEquals(order.id, qq.beans.get(0).orderId);
        // The wallet core took the order without paying it, so the order is still unpaid and no
        // toast has appeared.
        assertFalse(order.paid);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalsAndQqStateShowDialogsOrToasts() {
        // An unbound mobile and then a risk flag each make the gateway refuse the order, and each
        // refusal shows its own alert message.
        host.gateway.unboundMobileUid(HostExample.UID);
        confirm(center.get());
        assertTrue(until(() -> alert().equals("您的账户存在安全风险，请您先绑定手机再在YY消费")));

        host.gateway.riskUid(HostExample.UID);
        confirm(center.get());
        assertTrue(until(() -> alert().equals("您的操作太频繁，请联系客服。")));

        // Any other refusal (here a ticket the gateway rejects) toasts.
        QQWalletPayManager manager = new QQWalletPayManager(center.get());
        // Signing out before calling the manager directly makes the gateway reject the ticket,
        // which the manager reports with a toast.
        LoginUtil.signOut();
        manager.qqWalletPay(10);
        assertTrue(until(() -> "支付异常".equals(ShadowToast.getTextOfLatestToast())));

        // These QQ app checks toast at once, without waiting on the looper; none of the calls in
        // this test left an order at the gateway or a bean with the wallet core.
        qq.setMobileQQSupportApi(false);
        manager.qqWalletPay(10);
        assertEquals("qq不支持钱包支付", ShadowToast.getTextOfLatestToast());
        qq.setMobileQQInstalled(false);
        manager.qqWalletPay(10);
        assertEquals("手机未安装qq", ShadowToast.getTextOfLatestToast());
        assertNull(host.gateway.lastOrder());
        assertTrue(qq.beans.isEmpty());

        // A refusal that carries no status code toasts as well.
        ShadowToast.reset();
        // Feeds the success listener a body with a result but no status code, without going
        // through the gateway.
        manager.successListener.onResponse("{\"result\":1}");
        assertTrue(until(() -> "支付异常".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void paidQqOrderRequeriesBalanceAndToastsOnNextResume() {
        qq.setPays(true);
        // Marks the order paid at the gateway when the wallet core pays, so the balance query
        // returns 12.50 + 10 = 22.50.
        qq.onPaid = bean -> host.gateway.pay(bean.orderId);
        confirm(center.get());

        TextView balance = center.get().findViewById(R.id.tv_balance);
        assertTrue(until(() -> balance.getText().toString().equals("22.50Y币")));
        assertTrue(host.gateway.lastOrder().paid);
        // No success toast shows while the center stays resumed.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Pausing and then resuming the center shows the pending success toast.
        center.pause().resume();
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }
}
