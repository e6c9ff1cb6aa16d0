/*
 * Click handler for a MoreDialog option. It reloads the fragment's thumbnail with no progress
 * indicator, then dismisses the dialog.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.utils.ProgressIndicator;

class SubjectPickerClickListener implements View.OnClickListener {
    private final ShopProductFragment subjectPicker;
    private final MoreDialog dialog;

    SubjectPickerClickListener(ShopProductFragment subjectPicker, MoreDialog dialog) {

        this.subjectPicker = subjectPicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The cast selects the loadThumbnail overload taking a ProgressIndicator while passing
        // null.
        this.subjectPicker.loadThumbnail((ProgressIndicator) null);
        this.dialog.dismiss();
    }
}
