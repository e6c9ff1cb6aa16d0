/*
 * Receives the bank list for one payment gate chosen in a RechargeDialog. The reply's message
 * becomes the dialog title, and its data array is parsed into banks tied to that gate. No banks
 * closes the dialog with a notice, one bank is selected without showing buttons, and several are
 * added as buttons to pick from.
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

class GatewayBanksCallback implements ResponseCallback {

    GatewayBanksCallback(RechargeDialog dialog, PaymentGate gate) {
        this.owner = dialog;
        this.gate = gate;
    }

    @Override
    public void onError(int code, String errorMessage) {
        owner.titleText.setText(errorMessage);
        PlayerApp.showShortToast(errorMessage);
        // On error, the title shows the message and the gate group is emptied, so no earlier gate
        // buttons stay on screen.
        owner.gateGroup.removeAllViewsInLayout();
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // The title is set before data is parsed, so a malformed data field still leaves the
            // new message shown.
            owner.titleText.setText(jsonObject.getString("msg"));
            String contents = jsonObject.getString("data");
            ArrayList<PaymentGateBanks> banksList = ApiUtils
                    .parsePaymentBanks(new JSONArray(contents), gate);
            if (banksList.size() < 1) {
                PlayerApp.showLongToast(owner.getContext()
                        .getString(R.string.payment_lbl_payment_gateway_bank_not_found));

                owner.dismiss();

            } else if (banksList.size() == 1) {
                owner.selectedBank = banksList.get(0);

            } else {
                RechargeDialog.addBankButtons(owner, banksList);
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the dialog keeps its current views.
            TextFormatter.logError(e);
        }
    }

    private final RechargeDialog owner;
    private final PaymentGate gate;
}
