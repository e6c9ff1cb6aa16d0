/*
 * Handles the credit lookup that PaymentGatesDialog starts. It stores the user's credit in the
 * active currency on the dialog. It then either goes straight to the gate list or first shows an
 * AlertDialog2 asking about paying from that credit. Errors and malformed replies also lead to the
 * gate list.
 */
package com.taldedor.player.activity.dialog;

import android.content.DialogInterface;

import common.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.CreditModel;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CreditCheckCallback implements ResponseCallback {

    CreditCheckCallback(PaymentGatesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(int code, String errorMessage) {
        // A failed lookup is treated as having no credit to offer.
        dialog.requestGates();
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            // Without a credit array, dialog.credit keeps its previous value, which is 0 on a
            // fresh dialog, so the gate list is requested.
            if (data.getJSONObject("data").has("credit")) {
                JSONArray credits = data.getJSONObject("data").getJSONArray("credit");
                AppSettings settings = AppSettings.getInstance();
                for (int i = 0; i < credits.length(); i++) {
                    CreditModel credit = CreditModel.fromJson(credits.getJSONObject(i));
                    // Only the entry for the currency set in AppSettings counts, and the first
                    // match ends the search.
                    if (credit.getId() == settings.getCurrencyId()) {
                        dialog.credit = credit.getCredit();
                        break;
                    }
                }
            }

            if (dialog.credit <= 0) {
                dialog.requestGates();
            } else {
                final AlertDialog2 dialog2;
                // Example: credit 30000 and price 50000 give the low-credit message, showing 30000
                // available and 20000 still owed. Credit 60000 gives the use-credit message,
                // quoting the full 50000.
                if (dialog.credit < dialog.price)
                    dialog2 = new AlertDialog2(dialog.activity, dialog.activity.getString(R.string.payment_msg_low_credit_title),
                            StringUtils.formatResource(R.string.payment_msg_low_credit_message,
                                    PersianTextUtils.formatPrice(dialog.credit, true),
                                    PersianTextUtils.formatPrice(dialog.price - dialog.credit, true)));
                else
                    dialog2 = new AlertDialog2(dialog.activity, dialog.activity.getString(R.string.payment_msg_use_internal_credit_title),
                            StringUtils.formatResource(R.string.payment_msg_use_internal_credit_message,
                                    PersianTextUtils.formatPrice(dialog.price, true)));
                dialog2.setButton(DialogInterface.BUTTON_POSITIVE, R.string.public_lbl_confirm, new ConfirmClickListener(this, dialog2));
                dialog2.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.public_lbl_cancel, new CancelClickListener(this, dialog2));
                dialog2.setOnCancelListener(new DialogCancelListener(this));
                dialog2.show();
            }
        } catch (JSONException e) {
            // A reply without a data object also lands here, since getJSONObject throws, so the
            // user still reaches the gate list.
            TextFormatter.logError(e);
            dialog.requestGates();
        }
    }

    final PaymentGatesDialog dialog;
}
