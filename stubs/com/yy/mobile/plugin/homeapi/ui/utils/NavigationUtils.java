// Stand-in for the host app's web page navigation: records the url and opens it with ACTION_VIEW.
package com.yy.mobile.plugin.homeapi.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationUtils {
    /** Every url opened, oldest first. */
    public static final List<String> OPENED_URLS = new CopyOnWriteArrayList<>();

    public static void toJSSupportedWebView(Activity activity, String url) {
        OPENED_URLS.add(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
