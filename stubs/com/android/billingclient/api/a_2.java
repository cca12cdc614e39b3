/*
 * Serves calls from static in-memory lists with no store service behind them. Connecting (i)
 * always reports code 0, whereas the library's client binds to the store and can fail. A purchase
 * flow (e) opens no screen and ends by the private paid flag.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the billing service's client, which isn't rebuilt here. It keeps a store of the
 * products on sale and the purchases owned, and answers unpaid: a purchase flow ends cancelled by
 * the user. Like the real service, it answers each listener later on the main thread.
 */
public class a_2 {
    /**
     * The products on sale: none unless a test or the example puts one there.
     */
    public static final List<SkuDetails> products = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    private static boolean paid = false;
    private static int orders = 0;

    private final Context context;
    private final l0.e_2 purchasesUpdated;
    private final Handler main = new Handler(Looper.getMainLooper());
    // 0 disconnected, 2 connected
    private int state = 0;

    private a_2(Context context, l0.e_2 purchasesUpdated) {
        this.context = context;
        this.purchasesUpdated = purchasesUpdated;
    }

    public static a f(Context context) {
        return new a(context);
    }

    public static class a {
        private final Context context;
        private l0.e_2 listener;

        private a(Context context) {
            this.context = context;
        }

        public a c(l0.e_2 listener) {
            this.listener = listener;
            return this;
        }

        public a b() {
            return this;
        }

        public a_2 a() {
            return new a_2(context, listener);
        }
    }

    public void i(l0.c_2 listener) {
        main.post(() -> {
            state = 2;
            listener.b(new d_2(0));
        });
    }

    public boolean d() {
        return state == 2;
    }

    public int c() {
        return state;
    }

    public void b() {
        state = 0;
    }

    public void h(e_2 params, l0.f_2 listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (params.productIds.contains(details.d())) {
                found.add(details);
            }
        }
        main.post(() -> listener.a(new d_2(0), found));
    }

    /**
     * The type is ignored, and every owned purchase is returned.
     */
    public void g(String type, l0.d_2 listener) {
        List<Purchase> list = new ArrayList<>(owned);
        main.post(() -> listener.a(new d_2(0), list));
    }

    public d_2 e(Activity activity, c_2 params) {
        if (paid) {
            Purchase purchase = new Purchase("order." + (++orders), context.getPackageName(),
                    Collections.singletonList(params.skuDetails.d()), System.currentTimeMillis(), 1,
                    UUID.randomUUID().toString(), false);
            owned.add(purchase);
            main.post(() -> purchasesUpdated.a(new d_2(0), Collections.singletonList(purchase)));
        } else {
            main.post(() -> purchasesUpdated.a(new d_2(1), null));
        }
        return new d_2(0);
    }

    public void a(l0.a_2 params, l0.b_2 listener) {
        int responseCode = 8;
        for (Purchase purchase : owned) {
            if (purchase.f().equals(params.token)) {
                purchase.acknowledged = true;
                responseCode = 0;
            }
        }
        d_2 result = new d_2(responseCode);
        main.post(() -> listener.a(result));
    }
}
