/*
 * Turns the server's credit reply into the drawer's credit line. It makes the credit view visible,
 * then writes the credit label followed by every positive balance, each formatted by
 * PersianTextUtils.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.CreditModel;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the credit view from a response whose "data" object may hold a "credit" array of balances.
 */
class CreditLoadCallback implements ResponseCallback {
    final DrawerActivity activity;
    /**
     * Shown or hidden as a whole. It becomes visible only once a reply carries a credit key, and
     * it is never hidden here.
     */
    final View creditView;
    final TextView creditText;

    CreditLoadCallback(DrawerActivity activity, View creditView, TextView creditText) {
        this.activity = activity;
        this.creditView = creditView;
        this.creditText = creditText;
    }

    @Override
    public void onError(int resultCode, String message) {
        // A failure leaves the view unchanged. The message is only passed to
        // PlayerApp.reservedPair with the AVA_ACTIVITY tag.
        PlayerApp.reservedPair("AVA_ACTIVITY", message);
    }

    @Override
    public void onSuccess(JSONObject responseJson) {
        try {
            // getJSONObject throws when data is missing, so such a reply changes nothing and is
            // only logged in the catch.
            final JSONObject dataJson = responseJson.getJSONObject("data");
            // Without a "credit" key the view keeps whatever visibility and text it already had.
            if (dataJson.has("credit")) {
                creditView.setVisibility(View.VISIBLE);

                StringBuilder creditMsg = new StringBuilder();
                // Each pass reads the array from dataJson again. A bad element throws before any
                // text is set, so a partial list is never shown.
                for (int i = 0; i < dataJson.getJSONArray("credit").length(); i++) {
                    final CreditModel creditModel = CreditModel.fromJson(dataJson.getJSONArray("credit").getJSONObject(i));
                    // Only positive balances are listed, one per line.
                    if (creditModel.getCredit() > 0) {
                        // The newline goes before every entry except the first, so two balances
                        // give two lines with no trailing break.
                        if (creditMsg.length() > 0) creditMsg.append("\n");
                        // Id 0 is divided by 10 and shown with the currency label, so 25000 shows
                        // as 2500; other ids carry their own name as label.
                        creditMsg.append((creditModel.getId() == 0) ? PersianTextUtils.formatAmountWithLabel(creditModel.getCredit() / 10.0, activity.getString(R.string.payment_lbl_currency)) : PersianTextUtils.formatAmountWithLabel(creditModel.getCredit(), creditModel.getName()));
                    }
                }
                // An empty array or all non-positive balances show a zero price, not a blank
                // label.
                if (creditMsg.length() <= 0)
                    creditText.setText(activity.getResources().getString(R.string.profile_lbl_credit) + ": " + PersianTextUtils.formatZeroPrice());
                else
                    creditText.setText(activity.getResources().getString(R.string.profile_lbl_credit) + ": " + creditMsg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
