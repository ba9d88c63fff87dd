// Stand-in for the host app's banner switch core interface.
package com.garvato.core.rechargebanner;

import io.reactivex.Observable;

public interface IBannerSwitchCore {
    Observable<BannerSwitchInfo> queryBannerSwitch();
}
