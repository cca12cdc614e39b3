/*
 * Built from four given fields, unlike the library's SkuDetails, which is parsed from JSON.
 */
package com.android.billingclient.api;

/**
 * Stand-in for the billing service's product details.
 */
public class SkuDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final String price;

    public SkuDetails(String productId, String title, String description, String price) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String d() {
        return productId;
    }

    public String e() {
        return title;
    }

    public String a() {
        return description;
    }

    public String c() {
        return price;
    }
}
