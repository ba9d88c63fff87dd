// Stand-in for the host app's gift core: whether the current payment comes from a wall-thump gift.
package com.garvato.core.gift;

public class StandInGiftCore implements IGiftCore {
    private volatile boolean fromWallThumpPay;

    @Override
    public boolean getIsFromWallThumpPay() {
        return fromWallThumpPay;
    }

    public void setIsFromWallThumpPay(boolean value) {
        fromWallThumpPay = value;
    }
}
