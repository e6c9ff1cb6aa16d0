/*
 * Closes the given AlertDialog2 when the view it is attached to is clicked.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DialogDismissClickListener3 implements View.OnClickListener {
    final AlertDialog2 dialog;

    DialogDismissClickListener3(PostAdapter adapter, AlertDialog2 alertDialog2) {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
