// Stand-in for the market billing's purchase as a purchase flow returns it (not served). Own code.
package billing;

public class MarketPurchase {
    private final String sku;

    MarketPurchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
