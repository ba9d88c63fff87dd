// Stand-in for the host app's recharge-banner data; banners is the JSON handed to the banner page.
package com.garvato.core.rechargebanner;

public class RechargeBannerInfo {
    public int bannerType;
    public int userType;
    public String banners = "";
}
