/*
 * Checks that the recharge center and the shortcut dialog show a banner web page, fed with the
 * banner data, only when the banner switch is on. setUp puts one banner list into the banner core
 * before each test. Each test then sets the switch through setSwitch before opening a screen.
 * assertBannerGetsData fires the page-finished callback by hand and checks the JavaScript call
 * that hands the data to the page.
 */
package com.yy.mobile.ui.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.garvato.core.CoreFactory;
import com.garvato.core.rechargebanner.BannerSwitchInfo;
import com.garvato.core.rechargebanner.IBannerSwitchCore;
import com.garvato.core.rechargebanner.RechargeBannerInfo;
import com.garvato.core.rechargebanner.StandInBannerCores;
import com.yy.example.HostExample;
import com.yy.mobile.entlive.client.IWXRechargeCore;
import com.yy.mobile.entlive.client.StandInWXRechargeCore;
import com.yy.mobile.ui.pay.config.RechargeWayTipsTest;
import com.yy.yypayimpl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pay banners of the recharge center and the shortcut dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayBannerTest {
    /**
     * One banner as a JSON array; assertBannerGetsData expects this exact text inside the
     * refreshJSWithData call.
     */
    private static final String BANNERS = "[{\"id\":7,\"title\":\"首充礼包\"}]";
    /**
     * The shortcut dialog is expected to load this url unchanged, while the recharge center test
     * expects the same page with type=1.
     */
    private static final String SHORTCUT_URL = "http://web.giftpack.example/gift_pack_banner/index.html?type=2";
    private HostExample.Host host;
    private StandInBannerCores cores;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
        // The factory's banner core is cast to StandInBannerCores so the test can set what it
        // returns; the cast fails if the factory hands out another type.
        cores = (StandInBannerCores) CoreFactory.getCore(IBannerSwitchCore.class);
        RechargeBannerInfo info = new RechargeBannerInfo();
        info.bannerType = 1;
        info.banners = BANNERS;
        // Every test reuses this bannerType 1 and one-banner list, so only the switch varies
        // between tests.
        cores.setBannerInfo(info);
    }

    @After
    public void tearDown() {
        // Stops the gateway that HostExample.start began, so the next test can start its own.
        host.gateway.stop();
    }

    private void setSwitch(boolean on) {
        BannerSwitchInfo info = new BannerSwitchInfo();
        info.isShow = on;
        info.shortcutUrl = SHORTCUT_URL;
        // The shortcut url is set even when the switch is off, so the off tests show that the
        // switch alone hides the banner.
        cores.setSwitchInfo(info);
    }

    /** The banner page in the container: loads its url, then gets the data once the page has finished. */
    private static void assertBannerGetsData(ViewGroup container, String url) {
        assertEquals(View.VISIBLE, container.getVisibility());
        WebView web = (WebView) container.getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric does not finish pages on its own, so the client's onPageFinished is called
        // by hand; the data call is expected only after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("refreshJSWithData('" + BANNERS + "')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void rechargeCenterShowsBannerWithDataWhenSwitchIsOn() {
        setSwitch(true);
        Activity center = HostExample.openRechargeCenter();
        assertBannerGetsData(center.findViewById(R.id.banner_container),
                "http://web.giftpack.example/gift_pack_banner/index.html?type=1");
        // The line_base divider is hidden while the banner shows and stays visible when it does
        // not.
        assertEquals(View.GONE, center.findViewById(R.id.line_base).getVisibility());
    }

    @Test
    public void rechargeCenterHasNoBannerWhenSwitchIsOff() {
        setSwitch(false);
        Activity center = HostExample.openRechargeCenter();
        ViewGroup container = center.findViewById(R.id.banner_container);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, center.findViewById(R.id.line_base).getVisibility());
    }

    @Test
    public void rechargeCenterQueriesBannerAgainAfterPaidRecharge() {
        setSwitch(false);
        // Pre-ticks the agreement so that confirm goes straight on to the order.
        RechargeFragment.setAgreementWasChecked(true);
        Activity center = HostExample.openRechargeCenter();
        // The switch turns on only after the center has opened without a banner, so a banner can
        // appear only through the query made after paying.
        setSwitch(true);
        ((StandInWXRechargeCore) CoreFactory.getCore(IWXRechargeCore.class)).setPays(true);
        GridView ways = center.findViewById(R.id.grid_recharge_way);
        ways.performItemClick(ways.getChildAt(1), 1, 1); // WeChat
        center.findViewById(R.id.btn_confirm_recharge).performClick();
        // Lets the pay result and the banner query that follows it run on the looper.
        HostExample.idle(1000);
        assertEquals(1, ((ViewGroup) center.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void shortCutDialogShowsBannerWithDataWhenSwitchIsOn() {
        setSwitch(true);
        assertBannerGetsData(RechargeWayTipsTest.openShortCutDialog().findViewById(R.id.banner_container), SHORTCUT_URL);
    }

    @Test
    public void shortCutDialogHasNoBannerWhenSwitchIsOff() {
        setSwitch(false);
        ViewGroup container = RechargeWayTipsTest.openShortCutDialog().findViewById(R.id.banner_container);
        assertEquals(0, container.getChildCount());
    }
}
