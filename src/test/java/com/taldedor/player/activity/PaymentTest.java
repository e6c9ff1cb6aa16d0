/*
 * Runs the shop's payment flows against a Backend started for each test: paying a basket through a
 * gate, charging credit through a bank page, buying credit in the market app and redeeming a
 * charge code. Pages are paid by fetching the charge HTML over HTTP through Shopper and posting to
 * the form action that FORM finds, after which the app's screens are resumed or given results so
 * they ask the server again. Most checks wait with ShopTests.until, because the shop calls return
 * asynchronously. Teardown destroys the fragment host, clears AppState and the owned test
 * purchases, then stops the backend, so no login or purchase reaches the next test.
 */
package com.taldedor.player.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taldedor.player.activity.dialog.PaymentGatesDialog;
import com.taldedor.player.activity.dialog.RechargeDialog;
import com.taldedor.player.activity.post.ProfileFragment;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.PersianTextUtils;

import com.taldedor.player.AppState;

import backend.Backend;

import billing.BillingClient;
import billing.Purchase;

import ir.mehr.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class PaymentTest {
    /**
     * Captures the first form action in a page: for action="x", group 1 is x, the address that is
     * then posted to.
     */
    private static final Pattern FORM = Pattern.compile("action=\"([^\"]+)\"");
    private Backend backend;
    /**
     * Set only by profile(), so teardown destroys it only in tests that opened the profile.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        // The host is destroyed before AppState and the backend go away, so its fragment is not
        // left working against a stopped server.
        if (host != null)
            host.destroy();
        AppState.forget();
        BillingClient.clearOwnedPurchasesForTest();
        backend.stop();
    }

    /** Paying a basket: the gates dialog lists the gates, the web gate opens the charge page in the browser; paid there, the basket goes to its download. */
    @Test
    public void gatesDialogOpensTheChargePage() throws Exception {
        Shopper.login(backend, "09120000004");
        // The invoice id comes from data.id in the saved basket item's reply, and the charge URL
        // must carry it as sell_group_id.
        long invoiceId = Shopper.call(cb -> ShopApi.saveBasketItem(null, 0L, 1001L, cb)).getJSONObject("data").getLong("id");
        ActivityController<BasketActivity> controller = Robolectric.buildActivity(BasketActivity.class).setup();
        BasketActivity basket = controller.get();
        // The basket loads its items from the server, so the test waits until exactly one item row
        // is shown.
        ShopTests.until("the item", () -> basket.<LinearLayout>findViewById(R.id.lytItems).getChildCount() == 1);

        basket.findViewById(R.id.btnBuy).performClick();
        // The gates load asynchronously, so the test waits for the gates dialog and for all three
        // of its radio buttons.
        ShopTests.until("the gates", () -> ShadowDialog.getLatestDialog() instanceof PaymentGatesDialog
                && ShadowDialog.getLatestDialog().<RadioGroup>findViewById(R.id.rgpPaymentGates).getChildCount() == 3);
        Dialog gates = ShadowDialog.getLatestDialog();
        RadioGroup list = gates.findViewById(R.id.rgpPaymentGates);
        assertEquals("Online payment", ((RadioButton) list.getChildAt(0)).getText().toString());
        assertEquals("Cafe Bazaar", ((RadioButton) list.getChildAt(2)).getText().toString());
        // Confirmed without changing the selection, which opens the first gate's charge page in
        // the browser.
        gates.findViewById(R.id.btnOk).performClick();

        Intent browser = shadowOf(basket).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // The web gate builds the charge URL from the shop, gate 2, the price 45000.0 and the
        // invoice id.
        assertTrue(url, url.contains("/1/html/charge?shop_id=") && url.contains("&gate_id=2&price=45000.0&sell_group_id=" + invoiceId));
        Matcher pay = FORM.matcher(Shopper.http("GET", url));
        assertTrue(pay.find());
        // Posting to the page's form action pays the invoice on the server, outside the app.
        Shopper.http("POST", pay.group(1));

        // Pausing and resuming the basket makes it check the invoice again; once paid, it opens
        // the detail of content 101.
        controller.pause().resume();
        ShopTests.until("the download page", () -> shadowOf(basket).peekNextStartedActivity() != null);
        Intent detail = shadowOf(basket).getNextStartedActivity();
        assertEquals(ShopContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("contentId", 0));
    }

    /** Charging the credit on a bank's page: the page is paid, the gateway screen ends at the success address, and the profile shows the new credit. */
    @Test
    public void bankPageChargeShowsTheCreditAgain() throws Exception {
        Shopper.login(backend, "09120000005");
        ProfileFragment profile = profile();
        TextView credit = profile.getView().findViewById(R.id.txtCredit);
        // The credit starts at the formatted zero amount, and it is read only after the profile
        // has loaded it.
        ShopTests.until("the credit", () -> PersianTextUtils.formatZeroPrice().equals(credit.getText().toString()));

        profile.getView().findViewById(R.id.btnRechargeAcount).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof RechargeDialog);
        RadioGroup gates = recharge.findViewById(R.id.rgpPaymentGates);
        ShopTests.until("the gates", () -> gates.getChildCount() == 3);
        ((RadioButton) gates.getChildAt(1)).setChecked(true);
        recharge.findViewById(R.id.btnAddCharge).performClick();
        ShopTests.until("the banks", () -> "Choose your bank".equals(recharge.<TextView>findViewById(R.id.txtTitle).getText().toString()));
        ((RadioButton) gates.getChildAt(0)).setChecked(true);
        recharge.findViewById(R.id.btnAddCharge).performClick();
        // The bank page is started from the host activity, not from the dialog, so the host's
        // shadow is watched.
        ShopTests.until("the bank page", () -> shadowOf(host.get()).peekNextStartedActivity() != null);

        Intent page = shadowOf(host.get()).getNextStartedActivity();
        PaymentGatewayActivity gateway = Robolectric.buildActivity(PaymentGatewayActivity.class, page).setup().get();
        // The bank page arrives as HTML in the html_text extra, so its form is found there, not
        // fetched.
        Matcher pay = FORM.matcher(page.getStringExtra("html_text"));
        assertTrue(pay.find());
        Shopper.http("POST", pay.group(1));
        WebView web = gateway.findViewById(R.id.wvBanksPortal);
        // The web view's client is told that a page at the success URL with a query started, which
        // must finish the gateway with RESULT_OK.
        shadowOf(web).getWebViewClient().onPageStarted(web, page.getStringExtra("success_url") + "?payment=1", null);
        assertTrue(gateway.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gateway).getResultCode());

        // The result is delivered to the host by hand, so the profile reloads and shows a credit
        // of 20000.
        shadowOf(host.get()).receiveResult(page, Activity.RESULT_OK, null);
        String charged = PersianTextUtils.formatAmountWithLabel(20000, profile.getString(R.string.payment_lbl_currency));
        ShopTests.until("the new credit", () -> charged.equals(credit.getText().toString()));
    }

    /** The market stand-in answers unpaid; a purchase set by the test is reported, credited, and consumed once the server has answered. */
    @Test
    public void marketPurchaseIsReportedThenConsumed() throws Exception {
        long userId = Shopper.login(backend, "09120000006");
        PackageInfo market = new PackageInfo();
        market.packageName = "com.farsitel.bazaar";
        // Installing a package named like the market app lets the gateway find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), PaymentGatewayActivity.class).putExtra("price", 7500d).putExtra("gateId", 4);

        PaymentGatewayActivity unpaid = Robolectric.buildActivity(PaymentGatewayActivity.class, pay).setup().get();
        // With no purchase owned, the gateway finishes at once with RESULT_CANCELED and the
        // unsuccessful-buy toast.
        assertTrue(unpaid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertEquals(unpaid.getString(R.string.payment_msg_unsuccessful_buy), ShadowToast.getTextOfLatestToast());

        BillingClient.addOwnedPurchaseForTest(new Purchase("Charge7500", "token-1",
                "{\"productId\":\"Charge7500\",\"purchaseToken\":\"token-1\"}", "signature"));
        int[] refreshed = new int[1];
        // Counts every event delivered to this listener; the test expects exactly one credit
        // refresh after the payment.
        EventListener creditRefresh = (event, tag) -> ++refreshed[0] > 0;
        UiEvents.getInstance().addListener(creditRefresh, 3);
        try {
            PaymentGatewayActivity paid;
            synchronized (backend) {
                // The server can't answer while the test holds it: till then the purchase stays owned.
                paid = Robolectric.buildActivity(PaymentGatewayActivity.class, pay).setup().get();
                assertTrue("consumed before the server answered", owned(paid, "Charge7500"));
            }
            // Once the lock is released the server answers, the gateway finishes OK, the purchase
            // is consumed and the user's credit becomes 7500.
            ShopTests.until("the payment", paid::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
            assertEquals(1, refreshed[0]);
            assertFalse(owned(paid, "Charge7500"));
            assertEquals(7500, backend.users().byId(userId).credit);
        } finally {
            // The listener is removed in finally, since UiEvents is a shared singleton and the
            // listener would keep counting in later tests.
            UiEvents.getInstance().removeListener(creditRefresh);
        }
    }

    /** A wrong charge code is refused; a right one raises the credit the profile shows. */
    @Test
    public void chargeCodeRaisesTheCredit() throws Exception {
        Shopper.login(backend, "09120000007");
        ProfileFragment profile = profile();
        TextView credit = profile.getView().findViewById(R.id.txtCredit);

        // A wrong code must bring the refusal toast before the right code is entered, so the two
        // submissions cannot run into each other.
        enterChargeCode(profile, "0000-0000-0000");
        ShopTests.until("the refusal", () -> "The charge code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        enterChargeCode(profile, "1010-3333-4444");
        // The right code adds 10000, shown as the formatted amount with the currency label.
        String charged = PersianTextUtils.formatAmountWithLabel(10000, profile.getString(R.string.payment_lbl_currency));
        ShopTests.until("the new credit", () -> charged.equals(credit.getText().toString()));
    }

    /** The profile's dashboard, where the credit is shown and charged. */
    private ProfileFragment profile() {
        // Kept in the host field so teardown can destroy it; commitNow makes the fragment's view
        // exist when this method returns.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ProfileFragment profile = new ProfileFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        return profile;
    }

    private static void enterChargeCode(ProfileFragment profile, String code) {
        profile.getView().findViewById(R.id.btnRechageCardAcount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.edtChargeSerial).setText(code);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * has[0] is read right after the second startSetup returns, so a purchase is seen only if its
     * callback ran during that call; otherwise the result is false.
     */
    private static boolean owned(Activity activity, String sku) {
        boolean[] has = new boolean[1];
        BillingClient client = new BillingClient("test", activity);
        client.startSetup(result -> { }, 0);
        client.startSetup((result, inventory) -> has[0] = inventory.hasPurchase(sku));
        return has[0];
    }
}
