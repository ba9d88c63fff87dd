package com.yy.mobile.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLog;
import com.yy.yypayimpl.R;

public class YYPayWebviewActivity extends BaseActivity {

    public static final String PAGE_URL = "page_url";

    private SimpleTitleBar mTitleBar;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_webview);
        initTitleBar();
        initWebView();
        Intent intent = getIntent();
        String pageUrl = intent.getStringExtra(PAGE_URL);
        // Without the extra, nothing is loaded and the title stays on the loading text.
        if (pageUrl != null) {
            mWebView.loadUrl(pageUrl);
        }
    }

    private void initTitleBar() {
        mTitleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitlte(getString(R.string.loading));
        mTitleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleBar.setTitlte(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A null URL is left to the WebView's default handling.
                if (url == null) return false;

                try {
                    // The scheme link is opened by an external activity instead of the WebView.
                    if (url.startsWith("upwrp://")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // No app takes the link: log it and keep the page rather than load the scheme.
                    MLog.error("YYPayWebviewActivity", e);
                    return true;
                }

                // The URL is loaded here and true is returned, so the WebView does not load it a
                // second time.
                mWebView.loadUrl(url);
                boolean isRechargeUri = YYBridge.getInstance().isRechargeUri(url, view.getContext());
                // For a recharge URI the activity finishes right after starting the load.
                if (isRechargeUri) {
                    finish();
                }
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Replaces the whole user agent with "Android", so pages see no WebView or browser
        // details.
        mWebView.getSettings().setUserAgentString("Android");
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

}
