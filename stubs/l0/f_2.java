package l0;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Stand-in for the billing service's product-details listener.
 */
public interface f_2 {
    void a(com.android.billingclient.api.d_2 result, List<SkuDetails> details);
}
