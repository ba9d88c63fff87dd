// Stand-in for the host app's gift core interface.
package com.garvato.core.gift;

public interface IGiftCore {
    boolean getIsFromWallThumpPay();
}
