/*
 * Closes the dialog it was given, then opens BasketActivity. The activity is reached through the
 * owning callback's listener and that listener's adapter.
 */
package com.taldedor.player.adapter;

import android.content.Intent;
import android.view.View;

import com.taldedor.player.activity.BasketActivity;
import com.taldedor.player.activity.dialog.AlertDialog2;

class BasketClickListener implements View.OnClickListener {
    final BasketErrorCallback owner;
    final AlertDialog2 dialog;

    BasketClickListener(BasketErrorCallback basketErrorCallback, AlertDialog2 alertDialog2) {
        this.owner = basketErrorCallback;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // The intent is built from the same adapter activity that starts it.
        Intent intent = new Intent(this.owner.owner.adapter.activity, BasketActivity.class);
        this.owner.owner.adapter.activity.startActivity(intent);
    }
}
