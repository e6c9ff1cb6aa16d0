package com.taldedor.player;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

/**
 * Click listener that dismisses the dialog it was built with.
 */
public class DismissClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    public DismissClickListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
