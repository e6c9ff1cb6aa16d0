/*
 * Click handler that only dismisses the AlertDialog2 it was built with, each time its view is
 * clicked.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DialogDismissClickListener2 implements View.OnClickListener {
    final AlertDialog2 dialog;

    DialogDismissClickListener2(DownloadAdapter downloadAdapter, AlertDialog2 alertDialog2) {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
