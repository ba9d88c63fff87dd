// Stand-in for the host app's recharge-banner data core interface.
package com.garvato.core.rechargebanner;

import io.reactivex.Observable;

public interface IRechargeBannerCore {
    Observable<RechargeBannerInfo> queryBannerInfo(int type);
}
