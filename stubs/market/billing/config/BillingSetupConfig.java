// Stand-in for the market billing's setup configuration (not served): the setup mode the app hands
// to BillingClient.startSetup, which the stand-in doesn't use. Own code.
package market.billing.config;

public final class BillingSetupConfig {
    /** The default setup mode. */
    public static Integer setupMode = 0;

    private BillingSetupConfig() {
    }
}
