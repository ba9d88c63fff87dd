package com.garvato.core.pay.event;

/** Result of a wallet payment; payResult 0 means paid. */
public class PayEvent {
    /**
     * Final; the class documents 0 as the only paid value.
     */
    public final int payResult;

    public PayEvent(int payResult) {
        this.payResult = payResult;
    }
}
