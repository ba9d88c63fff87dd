// Stand-in part of the host app's web view: reports page events to an IWebViewEventListener.
package com.yy.mobile.ylink.bridge.coreapi;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EventWebViewClient extends WebViewClient {
    public volatile IWebViewEventListener listener;

    /** A web view with JavaScript on whose page events go to this client's listener. */
    public static WebView newWebView(android.content.Context context, final EventWebViewClient client) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                IWebViewEventListener l = client.listener;
                if (l != null) l.onReceivedTitle(view, title);
            }
        });
        return webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        IWebViewEventListener l = listener;
        if (l != null) l.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        IWebViewEventListener l = listener;
        if (l != null) l.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        IWebViewEventListener l = listener;
        if (l != null) l.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        IWebViewEventListener l = listener;
        if (l != null) l.shouldOverrideUrlLoading(view, url);
        return false;
    }
}
