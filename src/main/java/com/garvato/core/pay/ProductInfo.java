/*
 * Plain holder of one product-list entry; the two-argument constructor fills only name and price
 * and leaves the other fields null.
 */
package com.garvato.core.pay;

/** A product of the recharge product list. */
public class ProductInfo {
    public String productId;
    public String name;
    public String date;
    public String store;
    public String price;
    public String currencyCode;

    public ProductInfo() {
    }

    public ProductInfo(String name, String price) {
        this.name = name;
        this.price = price;
    }
}
