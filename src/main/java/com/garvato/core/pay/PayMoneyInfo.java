package com.garvato.core.pay;

/** One row of a money query reply. */
public class PayMoneyInfo {
    public int moneyType;
    public long amount;
    /**
     * Times stay as the reply's strings; nothing here parses them.
     */
    public String startTime;
    public String endTime;
    public int status;
    public int subMoneyType;
    public String systime;
}
