// Stand-in for the market billing's result of connecting to the market (not served). Own code.
package billing;

public class PaymentResult {
    private final boolean successful;

    PaymentResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
