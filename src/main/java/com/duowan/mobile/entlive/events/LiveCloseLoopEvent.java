package com.duowan.mobile.entlive.events;

/** A web recharge finished; carries the closed-loop operator for the gift that waited on it. */
public class LiveCloseLoopEvent {
    /**
     * Passed through as given; this class attaches no meaning to the value.
     */
    private final int closeLoopOperator;

    public LiveCloseLoopEvent(int closeLoopOperator) {
        this.closeLoopOperator = closeLoopOperator;
    }

    public int getCloseLoopOperator() {
        return closeLoopOperator;
    }
}
