package l0;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for the billing service's owned-purchases listener.
 */
public interface d_2 {
    void a(com.android.billingclient.api.d_2 result, List<Purchase> purchases);
}
