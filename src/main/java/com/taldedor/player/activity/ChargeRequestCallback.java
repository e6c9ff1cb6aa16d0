/*
 * Reports the server's answer to a charge request made for a billing purchase. It then either
 * consumes that purchase through the gateway activity or finishes the gateway.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import billing.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

class ChargeRequestCallback implements ResponseCallback {
    final PaymentGatewayActivity activity;

    /**
     * The purchase this request was made for. It is consumed on success or on a code below 500.
     */
    final Purchase purchase;

    ChargeRequestCallback(PaymentGatewayActivity paymentGatewayActivity, Purchase purchase1) {
        activity = paymentGatewayActivity;
        purchase = purchase1;
    }

    /**
     * Codes below 500 still consume the purchase, as success does. 500 and above finish the
     * gateway with result 0 and leave the purchase unconsumed.
     */
    @Override
    public void onError(int i, String s) {
        PlayerApp.showLongToast(s);
        // For example, a 400 consumes the purchase, while a 503 finishes with RESULT_CANCELED. The
        // message toast shows in both cases.
        if (i < 500) {
            activity.consumePurchase(purchase);
            return;
        }
        activity.setResult(0);
        activity.finish();
    }

    /**
     * A response without msg takes the same path as a server error: result 0, no consume.
     */
    @Override
    public void onSuccess(JSONObject jsonobject) {
        try {
            // getString throws when msg is absent, which skips the consume and runs the catch
            // below.
            PlayerApp.showLongToast(jsonobject.getString("msg"));
            activity.consumePurchase(purchase);
            return;
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            activity.setResult(0);
            activity.finish();
           return;
        }
    }
}
