/*
 * Keeps the fields passed to its constructor; the library's Purchase is instead built from the
 * store's JSON purchase data and a signature.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing service's purchase. d() is its state: 1 purchased, 2 pending.
 */
public class Purchase {
    private final String orderId;
    private final String packageName;
    private final List<String> productIds;
    private final long purchaseTime;
    private final int state;
    private final String token;
    boolean acknowledged;

    public Purchase(String orderId, String packageName, List<String> productIds, long purchaseTime,
                    int state, String token, boolean acknowledged) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productIds = productIds;
        this.purchaseTime = purchaseTime;
        this.state = state;
        this.token = token;
        this.acknowledged = acknowledged;
    }

    public String a() {
        return orderId;
    }

    public String c() {
        return packageName;
    }

    public List<String> h() {
        return productIds;
    }

    public long e() {
        return purchaseTime;
    }

    public int d() {
        return state;
    }

    public String f() {
        return token;
    }

    public boolean i() {
        return acknowledged;
    }
}
