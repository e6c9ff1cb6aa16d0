// Stand-in for the market's in-app billing client (Cafe Bazaar billing; not served): it answers
// unpaid. Setup succeeds only while the market app (com.farsitel.bazaar) is installed; the inventory
// holds no purchase; a purchase flow is never completed. Only a test's own call to
// addOwnedPurchaseForTest puts a purchase in the inventory, which consume then takes out again.
// Answers come at once, on the caller's thread. Own code, written from the app's callers.
package billing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class BillingClient {
    /** Told how a purchase flow ended. */
    public interface BillingListener {
        void onPurchaseFinished(PurchaseResult result, MarketPurchase purchase);
    }

    /** Told the outcome of an inventory query. */
    public interface InventoryListener {
        void onResult(BillingResult result, Inventory inventory);
    }

    /** Told the outcome of consuming a purchase. */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(Purchase purchase, BillingResult result);
    }

    private static final String MARKET_PACKAGE = "com.farsitel.bazaar";
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final String publicKey;
    private final Activity activity;
    private boolean connected;

    public BillingClient(String publicKey, Activity activity) {
        this.publicKey = publicKey;
        this.activity = activity;
    }

    /**
     * Puts an owned, unconsumed purchase in every client's inventory. For tests only: the app
     * never calls it.
     */
    public static synchronized void addOwnedPurchaseForTest(Purchase purchase) {
        owned.put(purchase.getSku(), purchase);
    }

    /** Empties the inventory again. For tests only. */
    public static synchronized void clearOwnedPurchasesForTest() {
        owned.clear();
    }

    private boolean marketInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Connects to the market; mode is the setup mode from BillingSetupConfig. */
    public void startSetup(PaymentClient.ResultListener listener, int mode) {
        connected = marketInstalled();
        listener.onResult(new PaymentResult(connected));
    }

    /** Queries the owned purchases; fails when not connected. */
    public void startSetup(InventoryListener listener) {
        Inventory inventory;
        synchronized (BillingClient.class) {
            inventory = new Inventory(connected ? owned : new LinkedHashMap<String, Purchase>());
        }
        listener.onResult(new BillingResult(connected), inventory);
    }

    /** The market's purchase screen is not there: the flow ends at once, not completed. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, BillingListener listener, String payload) {
        listener.onPurchaseFinished(new PurchaseResult(false), null);
    }

    /** No purchase flow waits for a result, so none is handled here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Takes an owned purchase out of the inventory; fails for one not owned. */
    public void consume(Purchase purchase, PurchaseFinishedListener listener) {
        boolean consumed;
        synchronized (BillingClient.class) {
            consumed = connected && purchase != null && owned.remove(purchase.getSku()) != null;
        }
        listener.onPurchaseFinished(purchase, new BillingResult(consumed));
    }

    public void dispose() {
        connected = false;
    }
}
