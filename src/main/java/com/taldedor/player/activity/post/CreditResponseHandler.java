/*
 * Handles the credit response for ProfileFragment: it collects every positive balance in the
 * "data.credit" array into one line each and writes the result into the fragment's creditText,
 * showing a zero-price text when no balance is positive.
 */
package com.taldedor.player.activity.post;

import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.structure.CreditModel;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CreditResponseHandler implements ResponseCallback {
    final ProfileFragment creditFragment;

    CreditResponseHandler(ProfileFragment creditFragment) {
        this.creditFragment = creditFragment;
    }

    @Override
    public void onError(int statusCode, String error) {
        PlayerApp.showLongToast(error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A response without "data" or "data.credit" leaves the credit text unchanged.
            if ((response.has("data")) && (response.getJSONObject("data").has("credit"))) {
                JSONArray credit = response.getJSONObject("data").getJSONArray("credit");
                StringBuilder br = new StringBuilder();
                for (int i = 0; i < credit.length(); i++) {
                    CreditModel creditModel = CreditModel.fromJson(credit.getJSONObject(i));
                    // Zero and negative balances are skipped, and a newline is added only between
                    // entries so there is no leading blank line.
                    if (creditModel.getCredit() > 0) {
                        if (br.length() > 0) br.append("\n");
                        // Id 0 is shown divided by 10 with the currency label, e.g. 25000 is shown
                        // as 2500. Other ids keep their amount and use their own name as the
                        // label.
                        if (creditModel.getId() == 0) {
                            br.append(PersianTextUtils.formatAmountWithLabel(creditModel.getCredit() / 10, creditFragment.getString(R.string.payment_lbl_currency)));
                        } else {
                            br.append(PersianTextUtils.formatAmountWithLabel(creditModel.getCredit(), creditModel.getName()));
                        }
                    }
                }
                creditFragment.creditText.setText((br.length() > 0 ? br.toString() : PersianTextUtils.formatZeroPrice()));
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, and the text is not updated.
            e.printStackTrace();
        }
    }
}
