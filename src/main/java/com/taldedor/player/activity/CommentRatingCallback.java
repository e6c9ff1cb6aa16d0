/*
 * Result handler for sending a rating from CommentActivity. Success opens an AlertDialog2 with the
 * notice title and the rating-sent message, and its confirm button only closes the dialog through
 * DialogDismissClickListener2. An error shows the server message as a long toast.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.callback.ResponseCallback;

import ir.mehr.app.R;

import org.json.JSONObject;

class CommentRatingCallback implements ResponseCallback {
    final CommentActivity activity;

    CommentRatingCallback(CommentActivity commentActivity) {
        this.activity = commentActivity;
    }

    @Override
    public void onError(int i, String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        AlertDialog2 alertDialog = new AlertDialog2(this.activity, this.activity.getResources().getString(R.string.public_lbl_notice), this.activity.getResources().getString(R.string.product_msg_rating_sent));
        // The listener is given the dialog itself so it can dismiss it; it does not keep the
        // callback passed with it.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getResources().getString(R.string.public_lbl_confirm), new DialogDismissClickListener2(this, alertDialog));
        alertDialog.show();
    }
}
