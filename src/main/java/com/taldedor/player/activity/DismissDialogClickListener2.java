/*
 * Dismisses the BaseDialog passed in when the view it listens to is clicked; the dialog is the
 * only constructor argument kept.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.BaseDialog;

class DismissDialogClickListener2 implements View.OnClickListener {
    final BaseDialog dialog;

    DismissDialogClickListener2(AudioPlayerActivity audioPlayerActivity, BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
