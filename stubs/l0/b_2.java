package l0;

/**
 * Stand-in for the billing service's acknowledge-purchase listener.
 */
public interface b_2 {
    void a(com.android.billingclient.api.d_2 result);
}
