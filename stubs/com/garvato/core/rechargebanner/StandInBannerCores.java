// Stand-in for the host app's banner switch and banner data cores: each query answers with the
// state the host set, or fails when none is set (as a failed request would).
package com.garvato.core.rechargebanner;

import io.reactivex.Observable;

public class StandInBannerCores implements IBannerSwitchCore, IRechargeBannerCore {
    private volatile BannerSwitchInfo switchInfo;
    private volatile RechargeBannerInfo bannerInfo;

    @Override
    public Observable<BannerSwitchInfo> queryBannerSwitch() {
        return answer(switchInfo, "banner switch");
    }

    @Override
    public Observable<RechargeBannerInfo> queryBannerInfo(int type) {
        return answer(bannerInfo, "banner info for type " + type);
    }

    private static <T> Observable<T> answer(T value, String what) {
        return value != null ? Observable.just(value) : Observable.<T>error(new IllegalStateException("no " + what));
    }

    public void setSwitchInfo(BannerSwitchInfo info) {
        switchInfo = info;
    }

    public void setBannerInfo(RechargeBannerInfo info) {
        bannerInfo = info;
    }
}
