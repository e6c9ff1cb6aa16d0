// Stand-in for the market billing's purchase as a purchase flow returns it (not served): a Purchase
// with its sku, token, original JSON and signature. Own code.
package billing;

public class MarketPurchase extends Purchase {
    MarketPurchase(String sku, String token, String originalJson, String signature) {
        super(sku, token, originalJson, signature);
    }
}
