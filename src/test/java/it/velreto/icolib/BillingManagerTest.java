/*
 * Drives BillingManager the way the core does, against the a_2 billing client, and checks the
 * report strings that getReport gives for product details (type 1), owned purchases (type 2) and a
 * new purchase (type 3). a_2's static product and owned lists and its private paid flag are reset
 * before each test. Every request waits on the main looper until getResult() turns 0, because a_2
 * answers through posts to the main thread.
 */
package it.velreto.icolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String PRO = "it.velreto.icolib.pro";
    private IcoApp app;

    @Before
    public void launch() throws Exception {
        app = Robolectric.buildActivity(IcoApp.class).setup().get();
        a_2.products.clear();
        a_2.owned.clear();
        // disposeClient() runs before each test because a client built by one request can stay for
        // the next, as the purchase test relies on.
        setPaid(false);
        BillingManager.disposeClient();
    }

    /**
     * The billing stand-in answers unpaid; only tests set it to paid.
     */
    private static void setPaid(boolean paid) throws Exception {
        // Reflection is needed because a_2.paid is private and has no setter; the null target
        // works because the field is static.
        Field field = a_2.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /**
     * As the core drives it: a manager, its product id, connect(), then the report once the
     * answers are in.
     */
    private String request(String id, int type, String productId) throws Exception {
        BillingManager mgr = new BillingManager(id, type);
        mgr.setPendingProductId(productId);
        mgr.connect();
        // idleUntil gives up after 500 rounds of 10 ms, so a request that never turns getResult()
        // to 0 still falls through to getReport instead of hanging.
        IcoAppTest.idleUntil(() -> mgr.getResult() == 0);
        return BillingManager.getReport(id);
    }

    @Test
    public void productDetails() throws Exception {
        a_2.products.add(new SkuDetails(PRO, "Pro", "All of it", "1,99"));

        // The report holds one "$Name=value|||" field per entry, in this fixed order; the
        // SkuDetails values come from d() for productId, a() for description, e() for title and
        // c() for price.
        assertEquals("$Id=a|||$Type=1|||$Status=21|||$StatusOS=0|||$Esito=0|||$productId=" + PRO
                + "|||$description=All of it|||$title=Pro|||$price=1,99|||", request("a", 1, PRO));
        // a_2 holds no details for this id, and the test expects Status 23 for that case.
        assertTrue(request("b", 1, PRO + ".gone").contains("$Status=23|||"));
    }

    @Test
    public void previousPurchasesAreAcknowledgedAndReported() throws Exception {
        // With owned empty, a type 2 request is expected to report Status 47.
        assertTrue(request("a", 2, null).contains("$Status=47|||"));

        // The purchase has state 1 and is not acknowledged. The expected report shows
        // purchaseState 43 and acknowledged 1, so the request is expected to acknowledge it, which
        // a_2.a does by matching the token t1.
        a_2.owned.add(new Purchase("o1", app.getPackageName(), Collections.singletonList(PRO), 5, 1,
                "t1", false));
        assertEquals("$Id=b|||$Type=2|||$Status=41|||$StatusOS=0|||$Esito=0|||$orderId=o1|||$packageName="
                + "it.velreto.icolib|||$productId=" + PRO + "|||$purchaseTime=5|||$purchaseState=43|||"
                + "$purchaseToken=t1|||$acknowledged=1|||", request("b", 2, null));
    }

    @Test
    public void newPurchaseIsCancelledUnpaidAndBoughtOncePaid() throws Exception {
        a_2.products.add(new SkuDetails(PRO, "Pro", "All of it", "1,99"));
        request("details", 1, PRO);

        // a_2 is unpaid here, so its flow posts response code 1, and the report is expected to
        // carry that as StatusOS 1 under Status 48.
        assertTrue(request("a", 3, PRO).contains("$Status=48|||$StatusOS=1|||"));

        // leaves the client that it built connected
        request("x", 1, null);
        setPaid(true);
        // Once paid, a_2.e adds a purchase with the app's package name to owned and posts it to
        // the purchases-updated listener. Owned holding exactly one purchase afterwards shows that
        // the cancelled attempt added none.
        String report = request("b", 3, PRO);
        assertTrue(report, report.contains("$Status=41|||"));
        assertTrue(report.contains("$productId=" + PRO + "|||"));
        assertTrue(report.contains("$packageName=it.velreto.icolib|||"));
        assertTrue(report.contains("$acknowledged=1|||"));
        assertEquals(1, a_2.owned.size());
    }

    @Test
    public void guards() throws Exception {
        new BillingManager("w", 1);
        // Marking id w as working is expected to make its connect() report Status 3.
        BillingManager.setWorkingFor("w", true);
        BillingManager.find("w").connect();
        assertTrue(BillingManager.getReport("w").contains("$Status=3|||"));

        // A type 1 request with no product id is expected to report Status 1.
        assertTrue(request("a", 1, null).contains("$Status=1|||$StatusOS=0|||$Esito=0|||"));
        assertEquals("", BillingManager.getReport("unknown"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the request is expected to report Status 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(request("b", 1, PRO).contains("$Status=2|||"));
    }
}
