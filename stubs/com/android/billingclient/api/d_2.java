package com.android.billingclient.api;

/**
 * Stand-in for the billing service's result: a() is its response code (0 OK, 1 cancelled by the
 * user, 8 item not owned).
 */
public class d_2 {
    private final int responseCode;

    d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
