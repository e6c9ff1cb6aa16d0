// Stand-in for the market billing's connection part (not served): the listener told whether the
// connection to the market was made. Own code.
package billing;

public final class PaymentClient {
    private PaymentClient() {
    }

    public interface ResultListener {
        void onResult(PaymentResult result);
    }
}
