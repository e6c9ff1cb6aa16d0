/*
 * Reply handler for activating a subscription. Failure shows the server message in an AlertDialog2
 * whose positive button (-1) just dismisses it. Success shows a fixed toast, sets RESULT_OK (-1)
 * on the adapter's activity and finishes it.
 */
package com.taldedor.player.adapter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class SubscriptionCallback implements ResponseCallback {

    final SubscriptionAdapter adapter;

    @Override
    public void onError(int errorCode, String errorMessage) {
        AlertDialog2 alertDialog2 = new AlertDialog2(this.adapter.activity, (String)null, errorMessage);
        alertDialog2.setButton(-1, R.string.public_lbl_confirm, new DismissDialogClickListener(this, alertDialog2));
        alertDialog2.show();
    }

    @Override
    public void onSuccess(JSONObject result) {
        PlayerApp.showLongToast("اشتراک مورد نظر شما با موفقیت فعال شد.");
        this.adapter.activity.setResult(-1);
        this.adapter.activity.finish();
    }

    SubscriptionCallback(SubscriptionAdapter adapter) {
        this.adapter = adapter;
    }
}
