/*
 * Checks that the host's entry opens RechargeActivity with the signed-in account, the gateway
 * balance and four pay ways, each with its icon. host is set only inside the test, so tearDown
 * relies on the test having reached HostExample.start.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.example.HostExample;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The host opens the recharge center through the Darts factory's IPullPayPageAction. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCenterStartTest {
    private HostExample.Host host;

    @After
    public void tearDown() {
        host.gateway.stop();
    }

    @Test
    public void opensRechargeCenterWithAccountAndBalance() throws Exception {
        host = HostExample.start();
        Activity activity = HostExample.openRechargeCenter();

        assertTrue(activity instanceof RechargeActivity);
        assertEquals("小明（880001）", ((TextView) activity.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("12.50Y币", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
        GridView ways = activity.findViewById(R.id.grid_recharge_way);
        // Four children means the grid has laid out all four pay ways.
        assertEquals(4, ways.getChildCount());
        // A null background would mean the way's icon was never set.
        for (int i = 0; i < ways.getChildCount(); i++) { // each pay way shows its icon
            assertNotNull(ways.getChildAt(i).findViewById(R.id.recharge_way_bg).getBackground());
        }
    }
}
