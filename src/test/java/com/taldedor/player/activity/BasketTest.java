package com.taldedor.player.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.utils.PersianTextUtils;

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

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The basket lists what was put in it with the total; an unknown discount code is refused, a
     * known one lowers the price to pay; an item's remove icon takes it out, on the server too.
     */
    @Test
    public void basketShowsItemsDiscountAndRemoval() throws Exception {
        long userId = Shopper.login(backend, "09120000001");
        Shopper.call(cb -> ShopApi.saveBasketItem(null, 0L, 1001L, cb));
        Shopper.call(cb -> ShopApi.saveBasketItem(null, 0L, 1006L, cb));

        BasketActivity basket = Robolectric.buildActivity(BasketActivity.class).setup().get();
        LinearLayout items = basket.findViewById(R.id.lytItems);
        Shopper.until("two items", () -> items.getChildCount() == 2);
        TextView toPay = basket.findViewById(R.id.finalPriceTextView);
        assertEquals("Poems of Hafez", ((TextView) items.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(PersianTextUtils.formatPrice(65000, true), basket.<TextView>findViewById(R.id.priceTextView).getText().toString());
        assertEquals(PersianTextUtils.formatPrice(60000, true), toPay.getText().toString());

        EditText code = basket.findViewById(R.id.edtDiscount);
        code.setText("NOSUCHCODE");
        basket.findViewById(R.id.btnDiscount).performClick();
        Shopper.until("the refusal", () -> "The discount code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PersianTextUtils.formatPrice(60000, true), toPay.getText().toString());

        code.setText("MEHR20");
        basket.findViewById(R.id.btnDiscount).performClick();
        Shopper.until("the discount", () -> basket.findViewById(R.id.btnCancelDiscount).getVisibility() == View.VISIBLE);
        assertEquals(PersianTextUtils.formatPrice(48000, true), toPay.getText().toString());

        items.getChildAt(0).findViewById(R.id.removeAllIconTextView).performClick();
        Shopper.until("one item left", () -> items.getChildCount() == 1);
        assertEquals(PersianTextUtils.formatPrice(36000, true), toPay.getText().toString());
        JSONObject onServer = backend.area(BasketArea.class).openBasket(userId);
        assertEquals(1, onServer.getJSONArray("products").length());
        assertEquals(1001, onServer.getJSONArray("products").getJSONObject(0).getLong("product_id"));
    }
}
