package com.taldedor.player.activity.post;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.dialog.BaseDialog;

/**
 * Stores the checkbox state as the post-tip-seen setting and closes the dialog. The fragment argument
 * is not kept.
 */
class SaveCheckboxClickListener implements View.OnClickListener {
    final AppCompatCheckBox checkBox;
    final BaseDialog dialog;

    SaveCheckboxClickListener(OwnerFragment ownerFragment, AppCompatCheckBox saveInput, BaseDialog baseDialog) {
        this.checkBox = saveInput;
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View v) {
        AppSettings.getInstance().setSeenPostTip(checkBox.isChecked());
        dialog.dismiss();
    }
}
