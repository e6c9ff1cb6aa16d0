/*
 * Passes the charge reply for a bank chosen in PaymentGatesDialog to the dialog's listener, then
 * closes the dialog. A reply carrying html_content is sent with the gate's success URL added under
 * success_url, and other replies pass on unchanged. An error shows a toast and closes the dialog
 * without calling the listener.
 */
package com.taldedor.player.activity.dialog;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PaymentGate;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentGateCallback implements ResponseCallback {

    PaymentGateCallback(PaymentGatesDialog dialog, PaymentGate gate) {
        this.dialog = dialog;
        this.gate = gate;
    }

    @Override
    public void onError(int code, String errorMessage) {
        PlayerApp.showLongToast(errorMessage);
        dialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject.has("html_content")) {
                jsonObject.put("success_url", gate.successUrl);
                dialog.listener.onResult(jsonObject);
            } else
                dialog.listener.onResult(jsonObject);
        } catch (JSONException e) {
            // If put throws, the listener is not called, but OK is still re-enabled and the dialog
            // dismissed below.
            TextFormatter.logError(e);
        }
        dialog.okButton.setEnabled(true);
        dialog.dismiss();
    }

    private final PaymentGate gate;
    private final PaymentGatesDialog dialog;
}
