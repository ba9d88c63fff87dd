package com.garvato.core.pay;

/** IPayCore plus the pay-context marker shared with the live-room pay core. */
public interface IPayCoreExt extends IPayCore {

    /**
     * A plain string; the interface puts no format on it.
     */
    String getLivePayCoreContext();

    void setLivePayCoreContext(String payContext);
}
