// Stand-in for the market billing's purchase record (not served): what the market reports of one
// purchase. Own code, written from the app's callers.
package billing;

public class Purchase {
    private final String sku;
    private final String token;
    private final String originalJson;
    private final String signature;

    public Purchase(String sku, String token, String originalJson, String signature) {
        this.sku = sku;
        this.token = token;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
