/*
 * Drives Google Play Billing requests and exposes each one's progress as a report string. A caller
 * builds a manager for an item id and a purchaseType (1 product details, 2 earlier purchases, 3
 * new purchase), which registers it in the static instances map and replaces any earlier manager
 * for that id. The steps then move status through numeric codes while result stays -1; a step or
 * callback that ends the request sets result 0, and the callbacks then call disposeClient(). A
 * type 3 request needs the details that an earlier type 1 request left in selectedSkuDetails.
 */
package it.velreto.icolib;

import androidx.collection.SimpleArrayMap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of one billing request per item id. The client, its listeners and the selected
 * product details are static, so every manager shares them; each request sets the listeners to
 * its own manager's. Each request runs connect(), then dispatch() by purchaseType, then an
 * asynchronous callback that sets status, error code and result.
 */
class BillingManager {
    /**
     * Key under which the constructor registers this manager in instances, and the first field of
     * the report.
     */
    private String itemId;
    /**
     * Last step code reached; each step overwrites it, so the report shows only the latest one,
     * such as 20 while a details query is running.
     */
    private int status = 0;
    /**
     * Holds the responseCode of a failed step; it stays 0 when nothing fails and is never cleared,
     * so it only means something next to an error status.
     */
    private int errorCode = 0;
    // Unset (not 0) until the request ends.
    private int result = -1;
    private int purchaseType = 0;
    /**
     * Product id that a type 1 query looks for; it must be set through setPendingProductId()
     * before the request, or the query stops with status 1.
     */
    private String pendingProductId = null;
    private SkuDetails skuDetails = null;
    /**
     * Purchase kept for the report and for acknowledge(); it is stored only for a purchase whose
     * d() is 1, and it is cleared when a purchase query or launch starts.
     */
    private Purchase purchase = null;
    /**
     * When true, the next step or callback ends the request at once; it is set from outside
     * through setWorkingFor().
     */
    private boolean working;
    /**
     * One client shared by every manager; connect() builds it and disposeClient() drops it.
     */
    private static com.android.billingclient.api.a_2 billingClient = null;
    /**
     * The static listener slots hold inner-class instances, so each callback acts on the manager
     * that created its listener.
     */
    private static PurchaseUpdateListener purchaseUpdateListener = null;
    private static PurchaseQueryListener purchaseQueryListener = null;
    public static l0.b_2 acknowledgeListener = null;
    /**
     * One manager per item id; entries are only replaced by register(), so getReport() keeps
     * working after a request has ended.
     */
    private static SimpleArrayMap<String, BillingManager> instances = new SimpleArrayMap<>();
    /**
     * Details from the last successful type 1 query of any manager; launchPurchase() reads them,
     * and disposeClient() leaves them in place, so they outlive the client.
     */
    private static SkuDetails selectedSkuDetails = null;

    /**
     * Created by acknowledge() and put in the public static slot, so the reply updates the manager
     * that sent the acknowledge request.
     */
    private class AcknowledgeListener implements l0.b_2 {
        @Override
        public void a(com.android.billingclient.api.d_2 d) {
            int responseCode = d.a();
            if (isWorking()) {
                setStatus(46);
                setResult(0);
            } else switch (responseCode) {
                // On success the purchases are queried again; that call normally leaves result at
                // -1 while it waits, so the client is not disposed below, and the answer arrives
                // through PurchaseQueryListener.
                case 0:
                    queryPurchases();
                    break;
                default: // other response codes
                    setStatus(46);
                    setErrorCode(responseCode);
                    setResult(0);
                    break;
            }
            // Result 0 marks the request as ended, so the shared client is released and the next
            // request has to connect() again.
            if (getResult() == 0) {
                BillingManager.disposeClient();
            }
        }

    }

    class PurchaseQueryListener implements l0.d_2 {
        @Override
        public void a(com.android.billingclient.api.d_2 d, List<Purchase> list) {
            int responseCode = d.a();
            boolean processed = false;
            if (isWorking()) {
                setStatus(3);
                setResult(0);
            } else {
                // An empty list reports 47 with response code 0 only, so an error code that comes
                // with an empty list still reports 42.
                if (responseCode == 0 && list.isEmpty()) {
                    setStatus(47);
                    setResult(0);
                } else {
                    switch (responseCode) {
                        case 0:
                            for (Purchase purchase : list) {
                                // Only the first product id of each purchase is compared. The
                                // first purchase whose id starts with the app's package name is
                                // handled and the rest are ignored: with package p.q, the product
                                // p.q.coins matches and coins does not.
                                String prodId = purchase.h().get(0);
                                if (prodId.startsWith(IcoApp.iMain_GetApplicationContext().getPackageName())) {
                                    handlePurchase(purchase);
                                    processed = true;
                                    break;
                                }
                            }
                            // A non-empty list that holds no purchase for this app is treated like
                            // an empty one and reports 47.
                            if (!processed) {
                                setStatus(47);
                                setResult(0);
                            }
                            break;
                        default: // other response codes
                            setStatus(42);
                            setErrorCode(responseCode);
                            setResult(0);
                            break;
                    }
                }
            }
            // handlePurchase() may start acknowledge() and leave result at -1; in that case the
            // client stays open for the acknowledge reply.
            if (getResult() == 0) {
                BillingManager.disposeClient();
            }
        }
    }

    class PurchaseUpdateListener implements l0.e_2 {
        @Override
        public void a(com.android.billingclient.api.d_2 d, List<Purchase> list) {
            // The client keeps the listener that it was built with, so the outcome is handed on to
            // the listener of the manager that launched the purchase.
            if (purchaseUpdateListener != null && purchaseUpdateListener != this) {
                purchaseUpdateListener.a(d, list);
                return;
            }
            // When the slot is null, as after disposeClient(), or holds this listener, the update
            // is handled here.
            int responseCode = d.a();
            boolean processed = false;
            if (isWorking()) {
                setStatus(3);
                setResult(0);
            } else {
                // Here a null list counts as empty. Response code 1 with no purchases reports 48.
                if (responseCode == 0 && (list == null || list.isEmpty())) {
                    setStatus(47);
                    setResult(0);
                } else {
                    switch (responseCode) {
                        case 0:
                            // Same matching rule as for queried purchases: first product id, app
                            // package prefix, first hit only.
                            for (Purchase purchase : list) {
                                String prodId = purchase.h().get(0);
                                if (prodId.startsWith(IcoApp.iMain_GetApplicationContext().getPackageName())) {
                                    handlePurchase(purchase);
                                    processed = true;
                                    break;
                                }
                            }
                            if (!processed) {
                                setStatus(47);
                                setResult(0);
                            }
                            break;
                        case 1:
                            setStatus(48);
                            setErrorCode(responseCode);
                            setResult(0);
                            break;
                        default: // other response codes
                            setStatus(42);
                            setErrorCode(responseCode);
                            setResult(0);
                            break;
                    }
                }
            }
            if (getResult() == 0) {
                BillingManager.disposeClient();
            }
        }
    }

    /**
     * register() runs before setWorkingFor(), so the flag is cleared on this new manager and not
     * on the one it replaces.
     */
    BillingManager(String itemId, int purchaseType) {
        this.itemId = itemId;
        this.purchaseType = purchaseType;
        register(itemId, this);
        setWorkingFor(itemId, false);
    }

    /**
     * Unknown ids are ignored. Setting the flag to true makes most steps and callbacks end with
     * status 3 and result 0; the acknowledge path uses 46 instead.
     */
    static void setWorkingFor(String itemId, boolean working) {
        BillingManager mgr = find(itemId);
        if (mgr != null) {
            mgr.working = working;
        }
    }

    /**
     * b() ends any client, ready or not. The static fields are cleared in every case, so
     * connect() creates fresh listeners.
     */
    public static void disposeClient() {
        if (billingClient != null)
            billingClient.b();
        purchaseUpdateListener = null;
        billingClient = null;
        purchaseQueryListener = null;
        acknowledgeListener = null;
    }

    /**
     * A second manager for the same id replaces the first, and the first one's report can then no
     * longer be read.
     */
    static void register(String itemId, BillingManager mgr) {
        BillingManager itm = find(itemId);
        if (itm != null) {
            instances.remove(itemId);
        }
        instances.put(itemId, mgr);
    }

    /**
     * Returns an empty string for an unknown id; otherwise returns buildReport() of the registered
     * manager.
     */
    static String getReport(String itemId) {
        String rslt = "";
        BillingManager itm = find(itemId);

        if (itm != null) {
            rslt = itm.buildReport();
        }

        return rslt;
    }

    static BillingManager find(String itemId) {
        return instances.get(itemId);
    }

    /**
     * The null check comes first, so no method is called on a missing client.
     */
    public static boolean isReady() {
        // connection state 2: connected
        return ((billingClient != null) && NetworkUtils.isAvailable(IcoApp.iMain_GetApplicationContext()) && billingClient.d() && (billingClient.c() == 2));
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Called from both purchase listeners on the manager that owns them; when the working flag is
     * set it ends the request with status 3.
     */
    public void handlePurchase(Purchase purchase)
    {
        if (isWorking()) {
            setStatus(3);
        } else {
            switch (purchase.d()) {
                case 1: // purchased
                    this.purchase = purchase;
                    // When i() is false the method returns before setResult(), so result stays -1
                    // and the request waits for the acknowledge reply.
                    if (!purchase.i()) {
                        setStatus(46);
                        acknowledge();
                        return;
                    }
                    setStatus(41);
                    break;
                // Pending and other purchases are not stored in the field, and the query or launch
                // has already cleared it, so the report then carries no purchase fields.
                case 2: // pending
                    setStatus(44);
                    break;
                default:
                    setStatus(42);
                    break;
            }
        }
        setResult(0);
    }

    /**
     * Needs a stored purchase and a ready client. With the working flag set, no network or no
     * purchase, it ends the request with 46 and result 0.
     */
    public void acknowledge() {
        if ((!isWorking()) && NetworkUtils.isAvailable(IcoApp.iMain_GetApplicationContext())) {
            if (isReady()) {
                if (purchase != null) {
                    acknowledgeListener = new AcknowledgeListener();
                    // Builds the request from purchase.f(), the value the report lists as
                    // purchaseToken; the reply goes to AcknowledgeListener.
                    l0.a_2 ack = l0.a_2.b().b(purchase.f()).a();
                    billingClient.a(ack, acknowledgeListener);
                    setStatus(32);
                    return;
                }
            } else {
                // connect() continues into dispatch() by purchaseType, so after a reconnect the
                // original query or launch runs again, not this acknowledge call.
                connect();
                return;
            }
        }
        setStatus(46);
        setResult(0);
    }

    public void launchPurchase() {
        if (isWorking()) {
            setStatus(3);
        } else if (!NetworkUtils.isAvailable(IcoApp.iMain_GetApplicationContext())) {
            setStatus(2);
        } else {
            if (isReady()) {
                // selectedSkuDetails is static and can come from a type 1 query of any manager;
                // without it the request ends with status 1.
                if (selectedSkuDetails != null) {
                    purchase = null;
                    // The slot now points at this manager's listener, so the listener the client
                    // was built with forwards the outcome here.
                    purchaseUpdateListener = new PurchaseUpdateListener();
                    com.android.billingclient.api.c_2 flowParams = com.android.billingclient.api.c_2.b().b(selectedSkuDetails).a();
                    com.android.billingclient.api.d_2 res = billingClient.e(IcoApp.iMain_GetActivity(), flowParams);
                    int responseCode = res.a();
                    // Code 0 only means that the flow started; result stays -1 until the purchase
                    // update arrives.
                    if (responseCode == 0) {
                        setStatus(30);
                        return;
                    } else {
                        setStatus(12);
                        setErrorCode(responseCode);
                    }
                } else {
                    setStatus(1);
                }
            } else {
                connect();
                return;
            }
        }
        setResult(0);
    }

    public void querySkuDetails() {
        if (isWorking()) {
            setStatus(3);
        } else if (!NetworkUtils.isAvailable(IcoApp.iMain_GetApplicationContext())) {
            setStatus(2);
        } else {
            if (isReady()) {
                if (pendingProductId != null) {
                    // The query is started on a new thread, so status 20 is set and the method
                    // returns before any reply comes in; the callback later overwrites the status.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> skuList = new ArrayList<> ();
                            skuList.add(pendingProductId);
                            com.android.billingclient.api.e_2.a_2 params = com.android.billingclient.api.e_2.c();
                            params.b(skuList).c("inapp");

                            // Both detail fields are cleared first, so a failed or non-matching
                            // query leaves no details for the report or for a later launch.
                            skuDetails = null;
                            selectedSkuDetails = skuDetails;
                            billingClient.h(params.a(), new l0.f_2() {
                                @Override
                                public void a(com.android.billingclient.api.d_2 d, List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    int responseCode = d.a();
                                    if (isWorking()) {
                                        setStatus(3);
                                        setResult(0);
                                    } else {
                                        switch (responseCode) {
                                            case 0:
                                                if (skuDetailsList.size() > 0) {
                                                    boolean found = false;
                                                    for (SkuDetails details : skuDetailsList) {
                                                        // Compares d() of each entry with pendingProductId;
                                                        // the first equal entry wins.
                                                        if (details.d().equals(pendingProductId)) {
                                                            skuDetails = details;
                                                            selectedSkuDetails = skuDetails;
                                                            setStatus(21);
                                                            found = true;
                                                            break;
                                                        }
                                                    }
                                                    // no matching product: the result is left unchanged
                                                    if (!found) {
                                                        break;
                                                    }
                                                } else {
                                                    setStatus(23);
                                                }
                                                setResult(0);
                                                break;
                                            default:
                                                setStatus(22);
                                                setErrorCode(responseCode);
                                                setResult(0);
                                                break;
                                        }
                                    }
                                    // A list without a match leaves result at -1, so the client is
                                    // not disposed here.
                                    if (getResult() == 0) {
                                        BillingManager.disposeClient();
                                    }
                                }
                            });
                        }
                    }).start();
                    setStatus(20);
                    return;
                } else {
                    setStatus(1);
                }
            } else {
                connect();
                return;
            }
        }
        setResult(0);
    }

    public void queryPurchases() {
        if (isWorking()) {
            setStatus(3);
        } else if (!NetworkUtils.isAvailable(IcoApp.iMain_GetApplicationContext())) {
            setStatus(2);
        } else {
            if (isReady()) {
                // Cleared so that a purchase from an earlier reply is not reported for this one.
                purchase = null;
                // A new listener each time, so the reply reaches the manager that asked.
                purchaseQueryListener = new PurchaseQueryListener();
                billingClient.g("inapp", purchaseQueryListener);
                // Result stays -1 here; PurchaseQueryListener ends the request.
                setStatus(31);
                return;
            } else {
                connect();
                return;
            }
        }
        setResult(0);
    }

    public void connect() {
        setStatus(10);
        if (isWorking()) {
            setStatus(3);
        } else if (!NetworkUtils.isAvailable(IcoApp.iMain_GetApplicationContext())) {
            setStatus(2);
        } else {
            if (isReady()) {
                setStatus(11);
                dispatch();
            } else {
                // A listener is created only if none is waiting. The new client keeps this
                // listener for its whole life, which is why PurchaseUpdateListener forwards to
                // whatever the slot holds later.
                if (purchaseUpdateListener == null) {
                    purchaseUpdateListener = new PurchaseUpdateListener();
                }
                billingClient = com.android.billingclient.api.a_2.f(IcoApp.iMain_GetActivity())
                        .c(purchaseUpdateListener)
                        .b()
                        .a();

                // A successful setup runs the same dispatch() as an already ready client does; a()
                // ends the request with status 12.
                billingClient.i(new l0.c_2() {
                    @Override
                    public void a() {
                        setStatus(12);
                        setResult(0);
                    }

                    @Override
                    public void b(com.android.billingclient.api.d_2 d) {
                        int responseCode = d.a();
                        switch (responseCode) {
                            case 0:
                                setStatus(11);
                                dispatch();
                                break;
                            default:
                                setStatus(12);
                                setErrorCode(responseCode);
                                setResult(0);
                                break;
                        }
                    }
                });
            }
            // Both branches leave result at -1 here; the dispatched step or the setup callback
            // ends the request.
            return;
        }
        setResult(0);
    }

    /**
     * Any purchaseType other than 1, 2 or 3 does nothing, which leaves status 11 and result -1.
     */
    public void dispatch() {
        if (isWorking()) {
            setStatus(3);
            setResult(0);
        } else {
            switch (purchaseType) {
                case 1: // product details
                    querySkuDetails();
                    break;
                case 2: // previous purchases
                    queryPurchases();
                    break;
                case 3: // new purchase
                    launchPurchase();
                    break;
            }
        }
    }

    int getResult() {
        return result;
    }

    /**
     * Each field is written as $Key=value followed by |||, including the last one. A type 1
     * request that found its product gives, for example,
     * $Id=x|||$Type=1|||$Status=21|||$StatusOS=0|||$Esito=0|||$productId=... Item fields are added
     * only once result is 0 and an object is stored.
     */
    String buildReport() {
        String r = "";
        r += "$Id=" + getItemId();
        r += "|||";
        r += "$Type=" + Integer.toString(getPurchaseType());
        r += "|||";
        r += "$Status=" + Integer.toString(getStatus());
        r += "|||";
        r += "$StatusOS=" + Integer.toString(getErrorCode());
        r += "|||";
        r += "$Esito=" + Integer.toString(getResult());
        r += "|||";
        switch (purchaseType) {
            case 1:
                if (getResult() == 0) {
                    if (skuDetails != null) {
                        r += "$productId=" + skuDetails.d();
                        r += "|||";
                        // Newlines are removed from the free-text fields, so each value stays on
                        // one line of the report.
                        r += "$description=" + skuDetails.a().replace("\n", "");
                        r += "|||";
                        r += "$title=" + skuDetails.e().replace("\n", "");
                        r += "|||";
                        r += "$price=" + skuDetails.c().replace("\n", "");
                        r += "|||";
                    }
                }
                break;
            case 2:
            case 3:
                if (getResult() == 0) {
                    if (purchase != null) {
                        r += "$orderId=" + purchase.a();
                        r += "|||";
                        r += "$packageName=" + purchase.c();
                        r += "|||";
                        r += "$productId=" + purchase.h().get(0);
                        r += "|||";
                        r += "$purchaseTime=" + purchase.e();
                        r += "|||";
                        // The report uses its own codes for d(): 43 for 1, 44 for 2 and 45
                        // otherwise, apart from the status that handlePurchase() sets.
                        if (purchase.d() == 1) {
                            r += "$purchaseState=43";
                        } else if (purchase.d() == 2) {
                            r += "$purchaseState=44";
                        } else {
                            r += "$purchaseState=45";
                        }
                        r += "|||";
                        r += "$purchaseToken=" + purchase.f();
                        r += "|||";
                        boolean acknowledged = purchase.i();
                        r += "$acknowledged=" + (acknowledged ? "1" : "0");
                        r += "|||";
                    }
                }
                break;
        }

        return r;
    }

    String getItemId() {
        return itemId;
    }

    int getStatus() {
        return status;
    }

    int getErrorCode() {
        return errorCode;
    }

    boolean isWorking() {
        return working;
    }

    int getPurchaseType() {
        return purchaseType;
    }

    void setResult(int result) {
        this.result = result;
    }

    /**
     * The SKU of the inventory item.
     */
    void setPendingProductId(String sku) {
        pendingProductId = sku;
    }
}
