/*
 * On create it sets up the title bar and a list, then asks the pay gateway once for the user's
 * orders. queryOrders builds a signed GET URL from a JSON body holding the uid, with both the
 * token and the JSON URL-encoded. The string answer goes to showOrders, which decodes it, takes
 * the JSON after "data=" and hands the orders to the adapter. Failures at every step are only
 * logged, and the list stays as it was.
 */
package com.yy.mobile.ui.pay.rechargehelper;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvato.core.BaseEnv;
import com.garvato.core.pay.PayConfig;
import com.garvato.core.pay.PayCoreImpl;
import com.garvato.core.pay.PayUtils;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.yypayimpl.R;

import java.net.URLDecoder;
import java.net.URLEncoder;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The recharge helper: lists the signed-in user's recent recharge orders, read from the pay
 * gateway's order list.
 */
public class RechargeHelperActivity extends BaseActivity {

    private static final String TAG = "RechargeHelperActivity";
    /** Signed like PayUtils' gateway queries: the token covers "data=" plus the raw JSON. */
    private static final String ORDER_LIST_URL = "%s/ut/order/list.do?appId=%s&sign=%s&data=%s";

    private final MultiTypeAdapter mAdapter = new MultiTypeAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharge_helper);
        SimpleTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitlte("充值助手");
        titleBar.setLeftBtn(R.drawable.icon_nav_back, v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows of type OrderListBean are drawn by RechargeHelperViewBinder. Registration must come
        // before setItems.
        mAdapter.register(RechargeHelperEntity.OrderListBean.class, new RechargeHelperViewBinder());
        recyclerView.setAdapter(mAdapter);
        queryOrders();
    }

    private void queryOrders() {
        try {
            String data = "{\"yyuid\":\"" + LoginUtil.getUid() + "\"}";
            // The test environment selects the test gateway host.
            String host = BaseEnv.instance().shouldUseTestEnv() ? PayCoreImpl.PAY_URL_TEST : PayCoreImpl.PAY_URL;
            // Example: uid 42 gives data {"yyuid":"42"}. The token is computed over
            // data={"yyuid":"42"}, and the data is sent as %7B%22yyuid%22%3A%2242%22%7D.
            String url = String.format(ORDER_LIST_URL, host, PayConfig.getInstance().getAppId(),
                    URLEncoder.encode(PayUtils.getToken("data=" + data), "UTF-8"), URLEncoder.encode(data, "UTF-8"));
            RequestManager.instance().submitStringQueryRequest(url, null, this::showOrders,
                    error -> MLog.error(TAG, "query orders failed: " + error.getMessage()));
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }

    /** The answer is URL-encoded, with the JSON after "data=". */
    private void showOrders(String response) {
        try {
            // Decodes the whole answer first, so that "data=" can be found in plain text.
            String content = URLDecoder.decode(response, "UTF-8");
            RechargeHelperEntity entity = JsonParser.parseJsonObject(
                    content.substring(content.indexOf("data=") + 5), RechargeHelperEntity.class);
            // A null entity or a missing orderList leaves the list unchanged.
            if (entity != null && entity.orderList != null) {
                mAdapter.setItems(entity.orderList);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }
}
