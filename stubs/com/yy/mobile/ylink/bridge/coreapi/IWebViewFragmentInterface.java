// Stand-in for the host app's web view fragment interface.
package com.yy.mobile.ylink.bridge.coreapi;

import android.webkit.WebView;

public interface IWebViewFragmentInterface {
    /** null until the fragment's view exists. */
    WebView getWebView();

    void setUrl(String url, boolean load);

    void setWebViewEventLister(IWebViewEventListener listener);

    void loadJavaScript(String js);

    void setEnablePullRefresh(boolean enable);
}
