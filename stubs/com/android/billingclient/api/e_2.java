package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing service's product-details query: the product ids.
 */
public class e_2 {
    final List<String> productIds;

    private e_2(List<String> productIds) {
        this.productIds = productIds;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> productIds;

        public a_2 b(List<String> productIds) {
            this.productIds = productIds;
            return this;
        }

        /**
         * The store holds "inapp" products only.
         */
        public a_2 c(String type) {
            return this;
        }

        public e_2 a() {
            return new e_2(productIds);
        }
    }
}
