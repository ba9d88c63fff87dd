// Stand-in for the host app's web view fragment factory API.
package com.yy.mobile.ylink.bridge.coreapi;

import com.yy.mobile.ui.BaseLinkFragment;

public interface WebViewFragmentApi {
    BaseLinkFragment<?, ?> createWebViewFragment(String url, boolean showTitleBar, boolean transparent);
}
