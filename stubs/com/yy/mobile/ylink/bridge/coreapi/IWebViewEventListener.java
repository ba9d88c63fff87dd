// Stand-in for the host app's web view event listener interface.
package com.yy.mobile.ylink.bridge.coreapi;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

public interface IWebViewEventListener {
    void onPageStarted(WebView view, String url, Bitmap favIcon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void shouldOverrideUrlLoading(WebView view, String url);

    void onViewCreated(View view);

    void changeHeight(int height);

    void onReceivedTitle(WebView view, String title);

    void onActWebData(String url);

    void handleBackAction();

    Animation createAnim(int transit, boolean enter, int nextAnim);
}
