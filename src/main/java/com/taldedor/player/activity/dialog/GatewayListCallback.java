/*
 * Receives the payment gate list for a RechargeDialog and decides how to present it. An empty list
 * shows a notice and dismisses the dialog, a single gate becomes the selection with no buttons,
 * and more gates are added as buttons.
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

class GatewayListCallback implements ResponseCallback {

    GatewayListCallback(RechargeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onError(int code, String errorMessage) {
        // Unlike the bank reply, an error here leaves the dialog's views as they are.
        owner.titleText.setText(errorMessage);
        PlayerApp.showShortToast(errorMessage);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            String contents = jsonObject.getString("data");
            ArrayList<PaymentGate> models = ApiUtils
                    .parsePaymentGates(new JSONArray(contents));
            if (models.size() < 1) {
                PlayerApp.showLongToast(owner.getContext().getString(R.string.payment_lbl_payment_gateway_not_found));
                owner.dismiss();

            } else if (models.size() == 1) {
                owner.selectedGate = models.get(0);

            } else {
                owner.addGateButtons(models);
            }

        } catch (JSONException e) {
            // A malformed data array is only logged, leaving the dialog open with no gates added.
            TextFormatter.logError(e);
        }
    }

    private final RechargeDialog owner;
}
