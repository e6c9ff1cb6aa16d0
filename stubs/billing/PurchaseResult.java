// Stand-in for the market billing's result of a purchase flow (not served). Own code.
package billing;

public class PurchaseResult {
    private final boolean success;

    PurchaseResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
