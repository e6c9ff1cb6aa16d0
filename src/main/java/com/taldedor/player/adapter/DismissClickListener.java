/*
 * Closes the AlertDialog2 it was built with when its button is clicked, with no other effect.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DismissClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    DismissClickListener(BasketErrorCallback basketErrorCallback, AlertDialog2 alertDialog2) {
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
