// Stand-in for the host app's gift config: the price of each gift type, set by the host.
package com.garvato.core.gift;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GiftConfigParser {
    private static final GiftConfigParser INSTANCE = new GiftConfigParser();
    private final Map<Integer, Integer> prices = new ConcurrentHashMap<>();

    public static GiftConfigParser getInstance() {
        return INSTANCE;
    }

    /** Price of one gift of this type; 0 for a type with no price. */
    public int getGiftPrice(int type) {
        Integer price = prices.get(type);
        return price == null ? 0 : price;
    }

    public void setGiftPrice(int type, int price) {
        prices.put(type, price);
    }
}
