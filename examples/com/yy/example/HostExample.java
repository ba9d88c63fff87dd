// Host example: plays the host app's part only. It hands the module the application context,
// registers the module's Darts factory and the host stand-ins, signs in a stand-in user, starts the
// stand-in servers on loopback, then asks IPullPayPageAction for the recharge center as the host
// would and prints what the screen shows. Run: see README ("Start").
package com.yy.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.configcenter.Publess;
import com.garvato.core.CoreFactory;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.pay.LivePluginPayCoreImpl;
import com.garvato.core.pay.PayCoreImpl;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.StandInUserCore;
import com.garvato.core.user.UserInfo;
import com.yy.android.sniper.apt.darts.yypayimpl$$$DartsFactory$$$proxy;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.ui.pay.RechargeAdapter;
import com.yy.mobile.ui.pay.RechargeWayAdapter;
import com.yy.mobile.ui.pay.config.RechargeWayTipsData$$Initializer;
import com.yy.mobile.ui.shortcutRecharge.IPullPayPageAction;
import com.yy.stubs.ConfigStoreStandIn;
import com.yy.stubs.EntServiceStandIn;
import com.yy.stubs.HostStandIns;
import com.yy.stubs.PayGatewayServer;
import com.yy.yypayimpl.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the application and the main looper that start() and idle() rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    public static final long UID = 50001L;

    /** What the host holds after start-up: the stand-in servers the module talks to. */
    public static class Host {
        public final PayGatewayServer gateway = new PayGatewayServer();
        public final EntServiceStandIn service = new EntServiceStandIn();
        public final ConfigStoreStandIn configStore = new ConfigStoreStandIn();

        public Host() {
            service.joinAccounts(gateway); // one account system: the service reports the gateway's Y-coin balance
        }
    }

    private static Host host;

    /** The host app's start-up: context, registries, stand-ins, servers, signed-in user. */
    public static Host start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostStandIns.registerAll(app);
        CoreFactory.registerDartsFactory(new yypayimpl$$$DartsFactory$$$proxy());
        host = new Host();
        String base = host.gateway.start();
        // The constant https hosts reach the same gateway through the JVM's hosts file (see pom.xml).
        host.gateway.startHttps(443, System.getProperty("standin.keystore"), "changeit");
        PayCoreImpl.PAY_URL = base;
        PayCoreImpl.PAY_URL_TEST = base;
        // The two %s take app_id and v, in that order.
        PayCoreImpl.QUERY_PRODUCT_LIST_URL = base + "/iap_list.php?app_id=%s&v=%s";
        LivePluginPayCoreImpl.PAY_URL = base;
        LivePluginPayCoreImpl.PAY_URL_TEST = base;
        ProtosMapper.setChannel(host.service);
        // Without this initializer, Publess.pull() for the type it registers fails with
        // IllegalStateException.
        Publess.registerInitializer(new RechargeWayTipsData$$Initializer());
        Publess.setStore(host.configStore);

        UserInfo user = new UserInfo();
        user.userId = UID;
        user.yyId = 880001L;
        user.nickName = "小明";
        ((StandInUserCore) CoreFactory.getCore(IUserCore.class)).putUser(user);
        // The service reports this balance too, because the constructor joined it to the gateway's
        // accounts.
        host.gateway.setBalance(UID, 12.5);
        // Signed in last, once the user and balance exist.
        LoginUtil.signIn(UID);
        return host;
    }

    @After
    public void stopServers() {
        if (host != null) {
            host.gateway.stop();
        }
    }

    /** Opens the recharge center the way the host does and returns the started activity. */
    public static Activity openRechargeCenter() {
        // Robolectric records the start instead of launching, so the module's intent can be read
        // back; if nothing was started, intentClass throws NullPointerException.
        Activity hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreFactory.getCore(IPullPayPageAction.class).toRechargeActivity(hostActivity, false);
        Intent intent = shadowOf(hostActivity).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
        // Lets HTTP and service replies arrive before the views are read.
        idle(1000);
        return activity;
    }

    /** Runs the main looper's work for the given time, letting HTTP and service replies arrive. */
    public static void idle(long millis) {
        // Each pass advances the main looper by 50 ms and sleeps 10 ms so server threads can
        // answer: 1000 ms gives 20 passes, about 200 ms real time; 0 or less runs none.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping; later sleeps then throw at once.
                Thread.currentThread().interrupt();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            // An implicit intent has no component, which throws NullPointerException here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() throws Exception {
        start();
        Activity activity = openRechargeCenter();
        StringBuilder out = new StringBuilder();
        out.append("title: ").append(texts(activity.findViewById(R.id.title_bar_recharge))).append('\n');
        out.append("account: ").append(texts(activity.findViewById(R.id.tv_account))).append('\n');
        out.append("balance: ").append(texts(activity.findViewById(R.id.tv_balance))).append('\n');
        out.append("pay ways: ").append(grid(activity.findViewById(R.id.grid_recharge_way))).append('\n');
        out.append("amounts: ").append(grid(activity.findViewById(R.id.grid_recharge_amount))).append('\n');
        System.out.println(out);
    }

    /** Each grid cell's texts, with "*" after the selected one. */
    private static String grid(GridView grid) {
        // Any adapter other than these two throws ClassCastException.
        int selected = grid.getAdapter() instanceof RechargeAdapter
                ? ((RechargeAdapter<?>) grid.getAdapter()).getSelectedPosition()
                : ((RechargeWayAdapter<?>) grid.getAdapter()).getSelectedPosition();
        StringBuilder sb = new StringBuilder();
        // Only laid-out cells are visited, and child index i equals the adapter position only
        // while the first cell is shown.
        for (int i = 0; i < grid.getChildCount(); i++) {
            sb.append(sb.length() == 0 ? "" : " | ").append(texts(grid.getChildAt(i))).append(i == selected ? "*" : "");
        }
        return sb.toString();
    }

    /**
     * Text views that are not VISIBLE, and leaves that are not text views, give an empty string;
     * non-empty texts are joined by single spaces.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : " ").append(text);
                }
            }
        }
        return sb.toString();
    }
}
