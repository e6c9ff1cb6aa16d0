/*
 * Handles the server reply that lists payment gates for the payment gates dialog. The data field
 * is parsed into gates, and one gate may be removed when credit is short. The remaining count then
 * decides whether the dialog closes, submits a gate at once, or shows a list.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PaymentGate;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GateListCallback implements ResponseCallback {
    final PaymentGatesDialog dialog;

    GateListCallback(PaymentGatesDialog paymentGatesDialog) {
        this.dialog = paymentGatesDialog;
    }

    @Override
    public void onSuccess(JSONObject jsonResponse) {
        try {
            String dataString = jsonResponse.getString("data");
            JSONArray data = new JSONArray(dataString);
            ArrayList<PaymentGate> list = ApiUtils.parsePaymentGates(data);
            // When credit is below price, e.g. 300 against 500, the first FARAKETAB_PAYMENT gate
            // is removed. The break stops after that one removal, so the loop never steps past an
            // index shifted by remove.
            if (dialog.credit < dialog.price)
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).interactionLevels == PaymentGate.InteractionLevels.FARAKETAB_PAYMENT) {
                        list.remove(i);
                        break;
                    }
                }
            if (list.size() == 0) {
                PlayerApp.showLongToast(dialog.activity.getString(R.string.payment_lbl_payment_gateway_not_found));
                dialog.dismiss();
            } else if (list.size() == 1 || list.get(0).interactionLevels == PaymentGate.InteractionLevels.FARAKETAB_PAYMENT) {
                dialog.submitGate(list.get(0));
            } else {
                dialog.showGates(list);
            }
        } catch (JSONException e) {
            TextFormatter.logException(e);
        }
        // Re-enabled after success and after a JSON error alike.
        dialog.okButton.setEnabled(true);
    }

    @Override
    public void onError(int code, String t) {
        dialog.titleView.setText(t);
        PlayerApp.showShortToast(t);
    }
}
