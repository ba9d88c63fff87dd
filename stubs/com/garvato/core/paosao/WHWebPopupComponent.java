// Stand-in for the host app's web popup: a dialog holding a WebView that loads the url, sized and
// placed by the fluent setters.
package com.garvato.core.paosao;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.yy.mobile.ylink.bridge.coreapi.EventWebViewClient;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;

public class WHWebPopupComponent extends DialogFragment {
    private final EventWebViewClient client = new EventWebViewClient();
    private String url;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean transparent;
    private boolean canceledOnTouchOutside = true;
    private int gravity = Gravity.CENTER;

    public WHWebPopupComponent setUrl(String url) {
        this.url = url;
        return this;
    }

    public WHWebPopupComponent setWidth(int width) {
        this.width = width;
        return this;
    }

    public WHWebPopupComponent setHeight(int height) {
        this.height = height;
        return this;
    }

    public WHWebPopupComponent setBackgroundTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }

    public WHWebPopupComponent setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public WHWebPopupComponent setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public WHWebPopupComponent setWebViewEventListener(IWebViewEventListener listener) {
        client.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = EventWebViewClient.newWebView(inflater.getContext(), client);
        if (transparent) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(gravity);
        if (transparent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
