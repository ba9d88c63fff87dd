// Stand-in for the host app's web view fragment: a WebView that loads the url and reports page
// events to the listener set on it. The host's title bar and pull-to-refresh are not part of it.
package com.yy.mobile.ylink.bridge.coreapi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.yy.mobile.ui.BaseLinkFragment;

public class StandInWebViewFragment extends BaseLinkFragment implements IWebViewFragmentInterface {
    private final EventWebViewClient client = new EventWebViewClient();
    private WebView webView;

    public static StandInWebViewFragment newInstance(String url) {
        StandInWebViewFragment fragment = new StandInWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = EventWebViewClient.newWebView(inflater.getContext(), client);
        IWebViewEventListener l = client.listener;
        if (l != null) l.onViewCreated(webView);
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        IWebViewEventListener l = client.listener;
        return l != null ? l.createAnim(transit, enter, nextAnim) : null;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setUrl(String url, boolean load) {
        getArguments().putString("url", url);
        if (load && webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setWebViewEventLister(IWebViewEventListener listener) {
        client.listener = listener;
    }

    @Override
    public void loadJavaScript(String js) {
        if (webView != null) {
            webView.evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js, null);
        }
    }

    @Override
    public void setEnablePullRefresh(boolean enable) {
        // The stand-in has no pull-to-refresh.
    }
}
