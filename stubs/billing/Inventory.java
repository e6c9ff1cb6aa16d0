// Stand-in for the market billing's inventory (not served): the owned, unconsumed purchases by SKU.
// Own code, written from the app's callers.
package billing;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new LinkedHashMap<>(purchases);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
