/*
 * Closes the AlertDialog2 it was built with when clicked; the CommentRatingCallback passed to the
 * constructor is ignored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DialogDismissClickListener2 implements View.OnClickListener {
    final AlertDialog2 dialog;

    DialogDismissClickListener2(CommentRatingCallback commentRatingCallback, AlertDialog2 alertDialog2) {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
