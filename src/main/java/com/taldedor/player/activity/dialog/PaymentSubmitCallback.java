/*
 * Passes the charge reply for a RechargeDialog to its launcher and closes the dialog. A reply with
 * html_content is sent with the gate's success URL added as success_url, and other replies go on
 * unchanged. On error the message is toasted and the dialog closed without notifying the launcher.
 */
package com.taldedor.player.activity.dialog;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.PaymentGate;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentSubmitCallback implements ResponseCallback {

    PaymentSubmitCallback(RechargeDialog dialog, PaymentGate gate) {
        this.owner = dialog;
        this.gate = gate;
    }

    @Override
    public void onError(int code, String errorMessage) {
        PlayerApp.showShortToast(errorMessage);
        owner.dismiss();
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject.has("html_content")) {
                jsonObject.put("success_url", gate.successUrl);
                owner.launcher.onResult(jsonObject);
            } else
                owner.launcher.onResult(jsonObject);
        } catch (JSONException e) {
            // If put throws, the launcher is skipped, but the dialog is still dismissed.
            TextFormatter.logError(e);
        }
        owner.dismiss();
    }

    private final RechargeDialog owner;
    private final PaymentGate gate;
}
