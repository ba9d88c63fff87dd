package com.garvato.core.pay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Result of a money query: the rows per money type and the sums computed from them. */
public class MoneyBalance {
    /**
     * Keyed by moneyType; every collection starts empty rather than null.
     */
    public Map<Integer, List<PayMoneyInfo>> infos = new HashMap<>();
    public long amount;
    public long balance;
    public List<PayMoneyInfo> redDiamondList = new ArrayList<>();
    public List<PayMoneyInfo> redDiamondVoucherList = new ArrayList<>();
    public List<PayMoneyInfo> actionRedDiamondList = new ArrayList<>();
}
