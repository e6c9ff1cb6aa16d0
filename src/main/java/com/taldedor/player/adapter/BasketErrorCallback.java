/*
 * Receives the server response for a request tied to a SubscriptionBuyClickListener's adapter
 * activity. On success it calls UserSession.requestCount, shows any non-empty msg as a long toast
 * and opens BasketActivity. On error it builds an AlertDialog2 whose negative button opens the
 * basket. Code 452 gets a dialog with a positive button that runs DiscountCodeCancelListener. Any
 * other code gets a confirm button that only closes the dialog.
 */
package com.taldedor.player.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.BasketActivity;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class BasketErrorCallback implements ResponseCallback {
    final SubscriptionBuyClickListener owner;

    BasketErrorCallback(SubscriptionBuyClickListener subscriptionBuyClickListener) {
        this.owner = subscriptionBuyClickListener;
    }

    @Override
    public void onError(int code, String message) {
        AlertDialog2 dialog;
        View.OnClickListener basketListener;
        // For code 452, the server message becomes the dialog title and a fixed text becomes the
        // body. Otherwise the title is null and the server message is the body.
        if (code == 452) {
            dialog = new AlertDialog2(this.owner.adapter.activity, PersianTextUtils.prepareText(message, new int[0]), PersianTextUtils.prepareText("\u06a9\u062f \u062a\u062e\u0641\u06cc\u0641 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0634\u062f\u0647\u060c \u0628\u0627 \u0645\u062d\u0635\u0648\u0644 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0647\u0645\u062e\u0648\u0627\u0646\u06cc \u0646\u062f\u0627\u0631\u062f\u060c \u0628\u0631\u0627\u06cc \u0627\u0641\u0632\u0648\u062f\u0646 \u0627\u06cc\u0646 \u0645\u062d\u0635\u0648\u0644 \u0628\u0647 \u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0628\u0627\u06cc\u062f \u06a9\u062f \u062a\u062e\u0641\u06cc\u0641 \u0631\u0627 \u0644\u063a\u0648 \u06a9\u0646\u06cc\u062f. ", new int[0]));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.shop_lbl_cancel_discount_code, new DiscountCodeCancelListener(this, dialog));
            // A separate final variable is needed because dialog is assigned in both branches, so
            // the lambda below cannot capture it.
            AlertDialog2 discountDialog = dialog;
            basketListener = view -> {
                discountDialog.dismiss();
                Intent intent = new Intent(this.owner.adapter.activity, BasketActivity.class);
                this.owner.adapter.activity.startActivity(intent);
            };
        } else {
            dialog = new AlertDialog2(this.owner.adapter.activity, null, PersianTextUtils.prepareText(message, new int[0]));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.public_lbl_confirm, new DismissClickListener(this, dialog));
            basketListener = new BasketClickListener(this, dialog);
        }
        // In both branches, the negative button opens the basket.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.shop_lbl_shopping_basket, basketListener);
        dialog.show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // This runs before any parsing, so it happens even when reading msg later throws.
        UserSession.requestCount();
        try {
            // The msg field is optional, and the toast is skipped when it is absent or empty. A
            // JSONException while reading it also skips opening the basket.
            if (response.has("msg") && response.getString("msg").length() > 0) {
                PlayerApp.showLongToast(response.getString("msg"));
            }
            Intent intent = new Intent(this.owner.adapter.activity, BasketActivity.class);
            this.owner.adapter.activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
