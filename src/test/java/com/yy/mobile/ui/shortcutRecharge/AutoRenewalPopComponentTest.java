/*
 * Exercises the auto-renewal popup as the host opens it, with its requests sent through
 * ProtosMapper to the host's service. setUp registers a signable anchor and installs a channel
 * that forwards every outgoing packet to the service. Before forwarding, it copies the string map
 * of any packet whose first two Uint32 fields are 8802 and 43 into requests. It also sets the
 * current room to top sid 1001 and sub sid 2002 with the anchor on mic. Tests open the popup with
 * an anchor id and level, tap confirm, and check the request fields, toasts, the started sign
 * intent, the button state and any dialog.
 */
package com.yy.mobile.ui.shortcutRecharge;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.mobile.basemedia.api.channel.ChannelApi;
import com.duowan.mobile.basemedia.api.channel.StandInChannelApi;
import com.garvato.core.CoreFactory;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.luckybag.event.ILuckyBag_RefreshTreasure_EventArgs;
import com.garvato.core.paosao.WHWebPopupComponent;
import com.yy.example.HostExample;
import com.yy.mobile.RxBus;
import com.yy.mobile.ui.truelove.TreasureMedal;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.yy.stubs.EntServiceStandIn;
import com.yy.yypayimpl.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import static com.yy.example.HostExample.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host opens the auto-renewal popup through IPullShortCutPayAction; the popup talks to the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoRenewalPopComponentTest {
    /**
     * Anchor put on mic and made signable in setUp; tests open the popup for it except when
     * checking a self sign with UID.
     */
    private static final long ANCHOR = 70001L;
    private HostExample.Host host;
    /**
     * Kept so tearDown can destroy the activity.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    /**
     * Set by open; null when no fragment was added under the popup's tag.
     */
    private AutoRenewalPopComponent popup;
    /** The file maps of the auto-renewal requests that reached the service. */
    private final List<Map<String, String>> requests = new ArrayList<>();
    /**
     * Only the test that counts refresh events sets it, so tearDown checks it for null.
     */
    private Disposable subscription;

    @Before
    public void setUp() throws Exception {
        host = HostExample.start();
        host.service.addSignableAnchor(ANCHOR, "一二三四五六七八九十");
        // Every outgoing packet runs through this lambda; it only reads a copy of the header and
        // always forwards the packet unchanged.
        ProtosMapper.setChannel(packet -> {
            Unpack in = new Unpack(packet);
            // The second popUint32 runs only when the first gives 8802, since && short-circuits; a
            // packet is recorded only when the fields are 8802 then 43.
            if (in.popUint32().longValue() == 8802 && in.popUint32().longValue() == 43) {
                // Skips the third header field, which comes before the string map.
                in.popUint32();
                Map<String, String> fileMap = new HashMap<>();
                UnmarshalContainer.unmarshalMapStringString(in, fileMap);
                requests.add(fileMap);
            }
            host.service.send(packet);
        });
        // The room the popup reads: topSid 1001 and subSid 2002, later sent as strings, and ANCHOR
        // as the top mic id that confirm needs.
        StandInChannelApi channel = new StandInChannelApi();
        ChannelInfo info = new ChannelInfo();
        info.topSid = 1001;
        info.subSid = 2002;
        channel.setCurrentChannelInfo(info);
        channel.setCurrentTopMicId(ANCHOR);
        ChannelApi.Factory.set(channel);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        if (subscription != null) {
            subscription.dispose();
        }
        controller.destroy();
        host.gateway.stop();
    }

    private void open(long anchorId, int level) throws Exception {
        // The popup takes a web JSON with anchorid and level, e.g. {"anchorid":70001,"level":2}.
        JSONObject webInfo = new JSONObject().put("anchorid", anchorId).put("level", level);
        CoreFactory.getCore(IPullShortCutPayAction.class)
                .pullAutoRenewalPopComponent(activity.getSupportFragmentManager(), webInfo);
        HostExample.idle(300);
        popup = (AutoRenewalPopComponent) activity.getSupportFragmentManager().findFragmentByTag(AutoRenewalPopComponent.Companion.getTAG());
    }

    /**
     * Adds a package under this name to Robolectric's package manager; without it confirm stops at
     * the not-installed toast.
     */
    private static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /**
     * Clicks confirm, idles 300 ms for the service to reply, and returns the button so its state
     * can be checked.
     */
    private Button confirm() {
        Button button = popup.getView().findViewById(R.id.btn_comfirm);
        button.performClick();
        HostExample.idle(300);
        return button;
    }

    @Test
    public void showsTheSignedCountFromTheService() throws Exception {
        // The count stored for UID here shows up on the first row as 3.
        host.service.setSignedAnchorNum(UID, 3);
        open(ANCHOR, 2);

        RecyclerView list = popup.getView().findViewById(R.id.rv_recharge_way);
        // findViewByPosition works only after the list has laid out its rows, which the idle in
        // open allows.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("支付宝", ((TextView) row.findViewById(R.id.tv_renewal_way)).getText().toString());
        TextView signed = row.findViewById(R.id.tv_signed_num);
        assertEquals(View.VISIBLE, signed.getVisibility());
        assertEquals("已开通3个自动续费", signed.getText().toString());
    }

    @Test
    public void confirmSendsTheRequestAndOpensTheSignUrl() throws Exception {
        installAlipay();
        open(ANCHOR, 2);

        Button button = confirm();

        // The button stays disabled after a successful request.
        assertFalse(button.isEnabled());
        Map<String, String> sent = requests.get(0);
        // anchorid and level come from the web JSON, topSid and subSid from the room, and vendor 1
        // from the first row; only the presence of partner is checked.
        assertEquals(String.valueOf(ANCHOR), sent.get("anchorid"));
        assertEquals("1001", sent.get("topSid"));
        assertEquals("2002", sent.get("subSid"));
        assertEquals("2", sent.get("level"));
        assertEquals("1", sent.get("vendor"));
        assertTrue(sent.containsKey("partner"));
        assertEquals("正在获取授权", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The sign URL carries uid, anchorid and level as query parameters, e.g.
        // ?uid=UID&anchorid=70001&level=2.
        assertEquals(EntServiceStandIn.SIGN_URL + "?uid=" + UID + "&anchorid=" + ANCHOR + "&level=2",
                view.getDataString());
    }

    @Test
    public void openingForOneselfShowsItsNoticeAndReenablesTheButton() throws Exception {
        installAlipay();
        // Gives the level-0 fallback a known value, 4.
        TreasureMedal.getTrueLoveInfo().groupLevel = 4;
        open(UID, 0);

        Button button = confirm();

        assertEquals("4", requests.get(0).get("level")); // level 0 falls back to the group level
        assertEquals("不能给自己开通", ShadowToast.getTextOfLatestToast());
        // The service refuses a self sign: the button is enabled again with its label back, and no
        // URL is opened.
        assertTrue(button.isEnabled());
        assertEquals("确认开通", button.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidSignShowsTheSuccessDialogWhoseOkOpensTheWebPopup() throws Exception {
        installAlipay();
        List<Object> refreshes = new ArrayList<>();
        // Subscribed before confirm so that the refresh sent after a successful sign is counted.
        subscription = RxBus.getDefault().register(ILuckyBag_RefreshTreasure_EventArgs.class, true).subscribe(refreshes::add);
        open(ANCHOR, 2);
        confirm();

        // The service marks the sign as paid and pushes the result, and the popup answers with a
        // dialog.
        assertTrue(host.service.paySign(UID, ANCHOR));
        HostExample.idle(300);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.message_content)).getText().toString();
        // The anchor name stored in setUp appears cut to its first eight characters followed by
        // "...".
        assertTrue(message, message.startsWith("你成功加入一二三四五六七八...的珍爱团"));
        dialog.findViewById(R.id.btn_ok).performClick();
        HostExample.idle(300);
        assertFalse(dialog.isShowing());
        // OK opens a WHWebPopupComponent under YearTaskDialogTag, posts one refresh event and
        // re-enables the confirm button.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("YearTaskDialogTag") instanceof WHWebPopupComponent);
        assertEquals(1, refreshes.size());
        assertTrue(popup.getView().findViewById(R.id.btn_comfirm).isEnabled());
    }

    @Test
    public void failedServiceRepliesShowTheirToastsAndReenableTheButton() throws Exception {
        installAlipay();
        // The service fails this user's queries: the sign count on open and the sign request on
        // confirm.
        host.service.failQueries(UID);
        open(ANCHOR, 2);
        assertEquals("recvTloveSignNumRspEvent error", ShadowToast.getTextOfLatestToast());
        // The failed count does not empty the list; its one row stays.
        assertEquals(1, ((RecyclerView) popup.getView().findViewById(R.id.rv_recharge_way)).getAdapter().getItemCount());

        Button button = confirm();

        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmStopsWithoutAlipayOrWithoutAnAnchorOnMic() throws Exception {
        // First press, with no package installed.
        open(ANCHOR, 2);
        confirm();
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());

        installAlipay();
        ((StandInChannelApi) ChannelApi.Factory.get()).setCurrentTopMicId(0);
        Button button = confirm();
        assertEquals("当前主播不在麦序，无法进行支付", ShadowToast.getTextOfLatestToast());

        // Neither press sends a request, and the button stays enabled.
        assertTrue(requests.isEmpty());
        assertTrue(button.isEnabled());
    }

    @Test
    public void signCountWithoutTheAlipayKeyKeepsTheAlipayRowForConfirm() throws Exception {
        installAlipay();
        open(ANCHOR, 2);
        Pack reply = new Pack(); // a sign-count reply holding only another vendor's count
        // Header 8802, 48 and 0, then a map holding only vendor key "2", then an empty map.
        reply.push(new Uint32(8802));
        reply.push(new Uint32(48));
        reply.push(new Uint32(0));
        MarshalContainer.marshalMapStringString(reply, Collections.singletonMap("2", "1"));
        MarshalContainer.marshalMapStringString(reply, new HashMap<>());
        // Delivered as if it came from the service.
        ProtosMapper.onReceive(reply.toBytes());
        HostExample.idle(300);

        // The missing key "1" does not drop the row, and confirm still sends vendor 1.
        assertEquals(1, ((RecyclerView) popup.getView().findViewById(R.id.rv_recharge_way)).getAdapter().getItemCount());
        confirm();
        assertEquals("1", requests.get(0).get("vendor"));
    }
}
