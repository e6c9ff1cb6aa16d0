/*
 * Handles the server reply that lists the banks of one payment gate and drives the payment gates
 * dialog. The msg field becomes the dialog title and the data field is parsed into banks. The bank
 * count then decides whether the dialog closes, submits the only bank, or lists them all.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PaymentGate;
import com.taldedor.player.data_access.structure.PaymentGateBanks;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BankListCallback implements ResponseCallback {
    final PaymentGatesDialog dialog;
    final PaymentGate gate;

    BankListCallback(PaymentGatesDialog paymentGatesDialog, PaymentGate gate) {
        this.dialog = paymentGatesDialog;
        this.gate = gate;
    }

    @Override
    public void onSuccess(JSONObject jsonResponse) {
        try {
            String msg = jsonResponse.getString("msg");
            dialog.titleView.setText(msg);
            String dataString = jsonResponse.getString("data");
            JSONArray data = new JSONArray(dataString);
            ArrayList<PaymentGateBanks> list = ApiUtils.parsePaymentBanks(data, gate);
            // Zero banks closes the dialog with a toast, exactly one is submitted without asking,
            // and two or more are shown so the user can choose.
            if (list.size() == 0) {
                PlayerApp.showLongToast(dialog.activity.getString(R.string.payment_lbl_payment_gateway_bank_not_found));
                dialog.dismiss();
            } else if (list.size() == 1) {
                dialog.submitBank(list.get(0));
            } else {
                dialog.showBanks(list);
            }
        } catch (JSONException e) {
            TextFormatter.logException(e);
        }
        // Runs after success and after a JSON error alike, so the OK button is usable again either
        // way.
        dialog.okButton.setEnabled(true);
    }

    @Override
    public void onError(int code, String t) {
        dialog.titleView.setText(t);
        PlayerApp.showShortToast(t);
        // On error the message goes to the title and a toast, and the gate views are cleared,
        // while the OK button stays as it was.
        dialog.gatesGroup.removeAllViewsInLayout();
    }
}
