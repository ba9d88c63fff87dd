/*
 * Hosts RechargeFragment as the recharge screen. Intent extras are read first, then a back-button
 * title bar is set up. Without a China Telecom extra, the fragment gets the auto-recharge flag,
 * return-refresh value and entry source. With one, the extra is parsed as a JSON object into a
 * string map, which is passed in place of the entry source. Each creation also sends a statistics
 * event tagged with the current top-mic id.
 */
package com.yy.mobile.ui.pay;

import android.os.Bundle;
import android.view.View;

import com.duowan.mobile.basemedia.api.channel.ChannelApi;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.yypayimpl.R;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值页面的充值中心
 */
public class RechargeActivity extends BaseActivity {

    private static final String TAG = "RechargeActivity";

    public static final String EXTRA_AUTO_RECHARGE = "extra_auto_recharge";
    public static final String PREF_IS_ALIAPY_LARGE_AMOUNT_RECHARGE = "pref_is_alipay_large_amount_recharge";
    public static final String EXTRA_RETURN_REFRESH = "extra_return_refresh";
    public static final String EXTRA_FROM = "extra_from";

    private SimpleTitleBar mTitleBar;

    private static final String FRAGMENT_TAG = "recharge_fragment";

    private int mFrom;// 进入充值界面的入口

    private boolean mAutoRechare;

    private int isReturnRefresh;

    private String chinaTelExtra = "";

    public static final String EXTRA_CHINATEL = "extra_china_tel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        initIntent();
        initTitleBar();
        RechargeFragment fragment;
        // The China Telecom branch never passes mFrom to the fragment.
        if (StringUtils.isEmpty(chinaTelExtra)) {
            fragment = RechargeFragment.newInstance(mAutoRechare, isReturnRefresh, mFrom);
        } else {
            Map<String, String> kvMap = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(chinaTelExtra);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Android's JSONObject.getString turns non-string values into text, so {"a":1}
                    // puts "1" under "a".
                    String value = jsonObject.getString(key);
                    kvMap.put(key, value);
                }
            } catch (Throwable e) {
                // On a parse error, the map keeps the pairs read before the failure, and may be
                // empty.
                MLog.error(TAG, "wwd Recharge ", e);
            } finally {
                // Running in finally means a fragment is built even when parsing fails, using
                // whatever the map holds.
                fragment = RechargeFragment.newInstance(mAutoRechare, isReturnRefresh, kvMap);
            }

        }

        if (fragment != null) {
            // commitAllowingStateLoss commits even if the activity state has already been saved,
            // instead of throwing.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_recharge, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }

        // 上报统计事件，带上当前主播id
        Property property = new Property();
        // Read when the screen is created, so the event carries the anchor on mic at that moment.
        long anchorId = ChannelApi.Factory.get().getCurrentTopMicId();
        property.putString("key1", String.valueOf(anchorId));
        CoreFactory.getCore(IHiidoStatisticCore.class).sendEventStatistic("51605", "0001", property);

    }

    /**
     * Missing extras default to false, 0 and 0. getStringExtra returns null when its extra is
     * absent, which replaces the empty default of chinaTelExtra.
     */
    private void initIntent() {
        if (getIntent() != null) {
            mAutoRechare = getIntent().getBooleanExtra(EXTRA_AUTO_RECHARGE, false);
            isReturnRefresh = getIntent().getIntExtra(EXTRA_RETURN_REFRESH, 0);
            mFrom = getIntent().getIntExtra(EXTRA_FROM, 0); // 获得入口值
            chinaTelExtra = getIntent().getStringExtra(EXTRA_CHINATEL);
        }
    }

    private void initTitleBar() {
        mTitleBar = (SimpleTitleBar) findViewById(R.id.title_bar_recharge);
        mTitleBar.setTitlte(getString(R.string.str_recharge));
        mTitleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
