/*
 * Exercises the shop screens against the local backend: the basket with its discount codes and
 * removals, the paged order list, subscription plans that lead into the basket or are paid from
 * credit, and a printed book with its count, delivery, address and book code. Each test logs a
 * fresh user in through Shopper and prepares the server with the same ShopApi and ServerApi calls
 * the app makes. It then builds the screen and waits with ShopTests.until for the asynchronous
 * replies before asserting. Results are checked both on screen and in the backend's BasketArea or
 * user records, so a change that only updates the display fails.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import com.taldedor.player.AppSettings;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.post.ShopFragment;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.utils.PersianTextUtils;

import com.taldedor.player.AppState;

import backend.Backend;
import backend.BasketArea;

import ir.mehr.app.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {
    /**
     * One server per test, so baskets, orders and credit never carry over between tests.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        AppState.forget();
        backend.stop();
    }

    /**
     * The basket lists what was put in it with the total; an unknown discount code is refused, a
     * known one lowers the price to pay; an item's remove icon takes it out, on the server too.
     */
    @Test
    public void basketShowsItemsDiscountAndRemoval() throws Exception {
        // Logging in first gives the calls below a session; the returned id addresses the same
        // user's basket in BasketArea.
        long userId = Shopper.login(backend, "09120000001");
        // Both products are in the server's basket before the screen opens, so its first load
        // lists them.
        Shopper.call(cb -> ShopApi.saveBasketItem(null, 0L, 1001L, cb));
        Shopper.call(cb -> ShopApi.saveBasketItem(null, 0L, 1006L, cb));

        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        LinearLayout items = basket.findViewById(R.id.lytItems);
        // The rows appear only once the basket reply arrives.
        ShopTests.until("two items", () -> items.getChildCount() == 2);
        TextView toPay = basket.findViewById(R.id.finalPriceTextView);
        assertEquals("Poems of Hafez", ((TextView) items.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        // The total (65000) and the price to pay (60000) already differ before any code is
        // entered.
        assertEquals(PersianTextUtils.formatPrice(65000, true), basket.<TextView>findViewById(R.id.priceTextView).getText().toString());
        assertEquals(PersianTextUtils.formatPrice(60000, true), toPay.getText().toString());

        EditText code = basket.findViewById(R.id.edtDiscount);
        code.setText("NOSUCHCODE");
        basket.findViewById(R.id.btnDiscount).performClick();
        // A refused code only shows a toast; the price to pay stays at 60000.
        ShopTests.until("the refusal", () -> "The discount code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PersianTextUtils.formatPrice(60000, true), toPay.getText().toString());

        code.setText("MEHR20");
        basket.findViewById(R.id.btnDiscount).performClick();
        // The cancel button appears only once a code has been accepted, which marks the reply's
        // arrival.
        ShopTests.until("the discount", () -> basket.findViewById(R.id.btnCancelDiscount).getVisibility() == View.VISIBLE);
        assertEquals(PersianTextUtils.formatPrice(48000, true), toPay.getText().toString());

        // The first row's remove icon drops it. The screen and the server basket must both show
        // one item, and the item kept is product 1001.
        items.getChildAt(0).findViewById(R.id.removeAllIconTextView).performClick();
        ShopTests.until("one item left", () -> items.getChildCount() == 1);
        assertEquals(PersianTextUtils.formatPrice(36000, true), toPay.getText().toString());
        JSONObject onServer = backend.area(BasketArea.class).openBasket(userId);
        assertEquals(1, onServer.getJSONArray("products").length());
        assertEquals(1001, onServer.getJSONArray("products").getJSONObject(0).getLong("product_id"));
    }

    /** Six orders paid from credit: the orders screen shows the newest five, then the sixth when scrolled to the end. */
    @Test
    public void ordersArePagedFiveAtATime() throws Exception {
        Shopper.login(backend, "09120000002");
        // Two charge codes top up the user's credit so the six orders below can be paid from it.
        for (String code : Arrays.asList("5050-1111-2222", "2020-5555-6666"))
            Shopper.call(cb -> ServerApi.post(null, Arrays.asList("1", "charge_code"), json("charge_code", code), null, cb));
        // Each product becomes its own order: saveBasketItem returns the invoice id in data.id,
        // and submitSellGroup submits that invoice. Six orders need two pages of five.
        for (long productId : new long[]{1001, 1002, 1005, 1006, 2001, 3001}) {
            long invoiceId = Shopper.call(cb -> ShopApi.saveBasketItem(null, 0L, productId, cb)).getJSONObject("data").getLong("id");
            Shopper.call(cb -> ShopApi.submitSellGroup(null, invoiceId, cb));
        }

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The adapter exists only after the first reply and holds five orders until more are asked
        // for.
        ShopTests.until("the first page", () -> orders.adapter != null && orders.adapter.getCount() == 5);
        assertEquals("Where Is the Friend's Home?", orders.adapter.getItem(0).getProducts()[0].getName());
        ListView list = orders.findViewById(R.id.lstOrders);
        // Reports a scroll whose first visible row is 0, with 5 rows visible out of 5 in all. The
        // list's end is in view, so the next page is requested.
        orders.onScroll(list, 0, 5, 5);
        ShopTests.until("the second page", () -> orders.adapter.getCount() == 6);
        assertEquals("The Blind Owl", orders.adapter.getItem(5).getProducts()[0].getName());
    }

    /**
     * Buying a product that subscription plans are sold for opens the subscription screen; the
     * product goes into the basket from its row, and the basket opens.
     */
    @Test
    public void subscriptionScreenPutsTheProductInTheBasket() throws Exception {
        long userId = Shopper.login(backend, "09120000003");
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Product 1002 has plans for sale, so the purchase flow starts the subscription screen.
        ShopProduct.startPurchaseFlow(detail, null, 1002);
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        ShopTests.until("the subscription screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        SubscriptionsActivity screen = Robolectric.buildActivity(SubscriptionsActivity.class, intent).setup().get();
        RecyclerView plans = screen.findViewById(R.id.rcySubscription);
        // Opened with the product, the screen shows three rows; planIsPaidFromTheCredit opens it
        // without one and gets two.
        ShopTests.until("the plans", () -> plans.getAdapter() != null && plans.getChildCount() == 3);
        assertEquals("One month, 30 plays", ((TextView) plans.getChildAt(1).findViewById(R.id.txtName)).getText().toString());

        // Buying from the first row puts the product itself into the server basket and opens the
        // basket screen.
        plans.getChildAt(0).findViewById(R.id.btnBuy).performClick();
        ShopTests.until("the basket", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BasketActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1002, backend.area(BasketArea.class).openBasket(userId).getJSONArray("products").getJSONObject(0).getLong("product_id"));
    }

    /** A plan paid from the credit: the app learns the shop's currency, offers the credit, and the plan is bought. */
    @Test
    public void planIsPaidFromTheCredit() throws Exception {
        long userId = Shopper.login(backend, "09120000006");
        // Credit is set directly on the backend's record. The purchase leaves 20000, so the first
        // plan costs 50000 of the 70000.
        backend.users().byId(userId).credit = 70000;
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the shop fragment at once. Its load stores the shop id in
        // AppSettings, and the wait below holds the plans screen back until that id is set.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ShopFragment.newInstance(0, false)).commitNow();
        ShopTests.until("the viewer's shop", () -> !AppSettings.getInstance().getShopId().isEmpty());
        SubscriptionsActivity screen = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        RecyclerView plans = screen.findViewById(R.id.rcySubscription);
        ShopTests.until("the plans", () -> plans.getAdapter() != null && plans.getChildCount() == 2);

        plans.getChildAt(0).findViewById(R.id.btnBuy).performClick();
        // With enough credit, buying offers to pay from it in an AlertDialog2; its positive button
        // accepts.
        ShopTests.until("the credit offered", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // The plans screen finishes once the plan is bought.
        ShopTests.until("the plan bought", screen::isFinishing);
        assertEquals(20000, backend.users().byId(userId).credit);
    }

    /**
     * A printed book: one more of it, a delivery method, the address with its province and city
     * from the server's lists, and a book code's free electronic copy; the server keeps them all.
     */
    @Test
    public void printedBookTakesCountDeliveryAndBookCode() throws Exception {
        long userId = Shopper.login(backend, "09120000008");
        // Product 1003 is the printed book; its row and the two transport methods both come from
        // the server.
        Shopper.call(cb -> ShopApi.saveBasketItem(null, 0L, 1003L, cb));
        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        LinearLayout items = basket.findViewById(R.id.lytItems);
        LinearLayout methods = basket.findViewById(R.id.rgTransportMethods);
        TextView toPay = basket.findViewById(R.id.finalPriceTextView);
        ShopTests.until("the address form", () -> items.getChildCount() == 1 && methods.getChildCount() == 2);

        // One more copy takes the price to pay to 240000 for two.
        items.getChildAt(0).findViewById(R.id.addIconTextView).performClick();
        ShopTests.until("two copies", () -> PersianTextUtils.formatPrice(240000, true).equals(toPay.getText().toString()));
        // Picking the first method adds its cost: 240000 plus 20000 makes 260000.
        methods.getChildAt(0).performClick();
        ShopTests.until("the post's cost", () -> PersianTextUtils.formatPrice(260000, true).equals(toPay.getText().toString()));

        basket.<EditText>findViewById(R.id.recipientTextView).setText("Sara Ahmadi");
        basket.<EditText>findViewById(R.id.phoneTextView).setText("09121112233");
        basket.<EditText>findViewById(R.id.postalCodeTextView).setText("1234567890");
        basket.<EditText>findViewById(R.id.addressTextView).setText("5 Azadi Street");
        // Each picker opens a list dialog. The dialog shown before the click is kept so the wait
        // can see when a new one appears, and the first entry is picked.
        for (int picker : new int[]{R.id.provinceTextView, R.id.cityTextView}) {
            Object before = ShadowDialog.getLatestDialog();
            basket.findViewById(picker).performClick();
            ShopTests.until("the list", () -> ShadowDialog.getLatestDialog() != before);
            shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstLang)).performItemClick(0);
        }
        // The address form hides once the server has kept the address.
        basket.findViewById(R.id.btnApplyAddress).performClick();
        ShopTests.until("the address saved", () -> basket.findViewById(R.id.lytApplyAddress).getVisibility() == View.GONE);

        // A book code adds the book's electronic copy as a second row at no charge, so the price
        // to pay stays at 260000.
        basket.<EditText>findViewById(R.id.edtCodeBook).setText("B1003-7731");
        basket.findViewById(R.id.btnBookCodeSend).performClick();
        ShopTests.until("the electronic copy", () -> items.getChildCount() == 2);
        assertEquals(PersianTextUtils.formatPrice(260000, true), toPay.getText().toString());
        // The server kept the method, the picked city, the typed address and a count of 3.
        JSONObject onServer = backend.area(BasketArea.class).openBasket(userId);
        assertEquals(1, onServer.getInt("transport_method_id"));
        assertEquals("Tehran", onServer.getJSONObject("address").getString("city_name"));
        assertEquals("5 Azadi Street", onServer.getJSONObject("address").getString("address"));
        assertEquals(3, onServer.getInt("count"));
    }

    /**
     * Builds a one-field JSON body that can be used inline in the lambdas above, turning the
     * checked JSONException into an unchecked one.
     */
    static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
