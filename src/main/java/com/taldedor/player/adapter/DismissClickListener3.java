/*
 * Closes the dialog it was built with whenever the view it is attached to is tapped.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.BaseDialog;

class DismissClickListener3 implements View.OnClickListener {
    final BaseDialog dialog;

    DismissClickListener3(LocalProductAdapter adapter, BaseDialog baseDialog) {
        dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
