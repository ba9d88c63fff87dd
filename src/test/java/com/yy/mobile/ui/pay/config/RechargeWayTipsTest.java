/*
 * Checks that the recharge-way tips from the config store reach the recharge center and the
 * shortcut dialog. Each test stores a rechargeWayTipsConfig JSON under the
 * RechargeWayTipsConfigClz key, with serviceSwitch on or off, before opening a screen. It then
 * reads the tip view's visibility and text. openShortCutDialog is public and static and uses no
 * test state.
 */
package com.yy.mobile.ui.pay.config;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvato.core.CoreFactory;
import com.yy.example.HostExample;
import com.yy.mobile.ui.shortcutRecharge.IPullShortCutPayAction;
import com.yy.mobile.ui.pay.YYPayWebviewActivityTest;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Recharge-way tips from the config center on the recharge center and the shortcut dialog. */
@RunWith(RobolectricTestRunner.class)
public class RechargeWayTipsTest {
    /**
     * Tail of the config JSON after the switch value: one tip for the center and one shortCutWay
     * tip for each of wayType 0 and 1. putConfig puts "{\"serviceSwitch\":" and the boolean in
     * front of it.
     */
    private static final String WAYS = ",\"payWayTips\":\"银联满100减5\",\"shortCutWay\":["
            + "{\"wayType\":0,\"shortCutWayTips\":\"支付宝立减\"},{\"wayType\":1,\"shortCutWayTips\":\"微信立减\"}]}";
    private HostExample.Host host;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
    }

    @After
    public void tearDown() {
        host.gateway.stop();
    }

    private void putConfig(boolean switchOn) {
        // Must be stored before a screen is opened in each test; with switchOn false the JSON
        // starts {"serviceSwitch":false,"payWayTips":...
        host.configStore.put("RechargeWayTipsConfigClz", "mobyy-base",
                Collections.singletonMap("rechargeWayTipsConfig", "{\"serviceSwitch\":" + switchOn + WAYS));
    }

    /** Opens the shortcut recharge dialog as the host does and returns its view. */
    public static View openShortCutDialog() {
        // A bare FragmentActivity supplies the fragment manager the dialog is added to.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoreFactory.getCore(IPullShortCutPayAction.class)
                .pullShortCutRechargePopComponent(activity.getSupportFragmentManager(), 0, 0, 0, false);
        HostExample.idle(1000);
        // If no dialog was added under this tag, findFragmentByTag returns null and the getView
        // call throws.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShortCutRechargeControl")).getView();
    }

    @Test
    public void rechargeCenterShowsPayWayTipWhenSwitchIsOn() {
        putConfig(true);
        TextView tips = HostExample.openRechargeCenter().findViewById(R.id.tv_choose_recharge_way_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("银联满100减5", tips.getText().toString());
    }

    @Test
    public void rechargeCenterHidesPayWayTipWhenSwitchIsOff() {
        putConfig(false);
        Activity center = HostExample.openRechargeCenter();
        // With the switch off, the tip view is GONE rather than shown empty.
        assertEquals(View.GONE, center.findViewById(R.id.tv_choose_recharge_way_tips).getVisibility());
    }

    @Test
    public void shortCutDialogShowsTipOfWeChatWay() {
        putConfig(true);
        TextView tips = openShortCutDialog().findViewById(R.id.recharge_type_tv_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // The tip shown is the wayType 1 entry, not the first entry in the list.
        assertEquals("微信立减", tips.getText().toString());
    }
}
