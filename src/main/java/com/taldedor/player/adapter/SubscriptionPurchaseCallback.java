/*
 * Acts on the result of choosing a payment gate for one product, branching on the result's type;
 * types other than the three handled are ignored.
 */
package com.taldedor.player.adapter;

import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.PaymentGatewayActivity;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.PaymentGate;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SubscriptionPurchaseCallback implements ResultCallback {
    final SubscriptionAdapter adapter;
    final long productId;

    /**
     * A PaymentGate at the FARAKETAB_PAYMENT interaction level activates the product online with
     * the adapter's subscribe callback. An Intent result is started for result with request code
     * 1.
     */
    @Override
    public void onResult(Object object) {
        if (object instanceof PaymentGate && ((PaymentGate) object).interactionLevels == PaymentGate.InteractionLevels.FARAKETAB_PAYMENT) {
            ShopApi.activateProductOnline((String) null, this.productId, (String) null, this.adapter.createSubscribeCallback());
        } else if (object instanceof JSONObject) {
            JSONObject jObject = (JSONObject) object;

            try {
                // HTML content starts PaymentGatewayActivity with the product id, the HTML and the
                // success URL, using request code 1 like the Intent branch.
                if (jObject.has("html_content")) {
                    String html = jObject.getString("html_content");
                    Intent intent = new Intent(this.adapter.activity, PaymentGatewayActivity.class);
                    intent.putExtra("productId", this.productId);
                    intent.putExtra("html_text", html);
                    intent.putExtra("success_url", jObject.getString("success_url"));
                    this.adapter.activity.startActivityForResult(intent, 1);
                } else {

                    // Without HTML, the msg is toasted first and then the data field, itself a
                    // JSON string, is parsed. A success value of "1" dispatches UI event 3.
                    PlayerApp.showLongToast(jObject.getString("msg"));
                    JSONObject data = new JSONObject(jObject.getString("data"));
                    if (data.getString("success").equals("1")) {
                        UiEvents.getInstance().dispatch(3);
                    }
                }
            } catch (JSONException e) {
                // A missing key stops the branch where it is read; a toast already shown stays.
                e.printStackTrace();
            }
        } else if (object instanceof Intent) {
            this.adapter.activity.startActivityForResult((Intent) object, 1);
        }
    }

    SubscriptionPurchaseCallback(SubscriptionAdapter adapter, long productId) {
        this.adapter = adapter;
        this.productId = productId;
    }
}
