// Stand-in for the market billing's helper (not served): the purchase listener the app implements,
// a BillingClient.BillingListener. Own code.
package billing;

public final class BillingHelper {
    private BillingHelper() {
    }

    public interface PurchaseListener extends BillingClient.BillingListener {
    }
}
