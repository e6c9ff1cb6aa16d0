/*
 * Creates a new library category from the name typed into a dialog and refreshes the shelf screen.
 */
package com.taldedor.player.activity;

import android.view.View;
import android.widget.EditText;

import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.data_access.repository.LibCategoryRepository;

class ShelfNewCategoryClickListener implements View.OnClickListener {
    final ShelfActivity activity;
    final BaseDialog dialog;
    final EditText nameField;

    ShelfNewCategoryClickListener(ShelfActivity shelfActivity, EditText editText, BaseDialog baseDialog) {
        this.activity = shelfActivity;
        this.nameField = editText;
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        String name = this.nameField.getText().toString();
        // An empty name keeps the dialog open and adds nothing.
        if (name.length() != 0) {
            // An addCategory result of -1 is treated as failure: the shelves are not reloaded, but
            // the dialog still closes.
            if (new LibCategoryRepository().addCategory(name) != -1) {
                this.activity.reloadShelves();
            }
            this.dialog.dismiss();
        }
    }
}
