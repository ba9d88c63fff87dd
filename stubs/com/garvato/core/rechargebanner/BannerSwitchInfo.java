// Stand-in for the host app's recharge-banner switch: whether to show the banner and its page.
package com.garvato.core.rechargebanner;

public class BannerSwitchInfo {
    public boolean isShow;
    public String shortcutUrl = "";
}
