// Stand-in for the market billing's result of a query or consume (not served). Own code.
package billing;

public class BillingResult {
    private final boolean success;

    BillingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
